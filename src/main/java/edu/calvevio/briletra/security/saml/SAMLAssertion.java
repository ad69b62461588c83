package edu.calvevio.briletra.security.saml;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.security.KeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerException;

import org.joda.time.DateTime;
import org.opensaml.DefaultBootstrap;
import org.opensaml.common.impl.SecureRandomIdentifierGenerator;
import org.opensaml.saml2.core.Assertion;
import org.opensaml.saml2.core.Attribute;
import org.opensaml.saml2.core.AttributeStatement;
import org.opensaml.saml2.core.AttributeValue;
import org.opensaml.saml2.core.AuthnContext;
import org.opensaml.saml2.core.AuthnContextClassRef;
import org.opensaml.saml2.core.AuthnStatement;
import org.opensaml.saml2.core.Conditions;
import org.opensaml.saml2.core.Issuer;
import org.opensaml.saml2.core.NameID;
import org.opensaml.saml2.core.Subject;
import org.opensaml.saml2.core.SubjectLocality;
import org.opensaml.xml.Configuration;
import org.opensaml.xml.XMLObjectBuilder;
import org.opensaml.xml.io.Marshaller;
import org.opensaml.xml.io.MarshallingException;
import org.opensaml.xml.schema.XSAny;
import org.opensaml.xml.security.SecurityHelper;
import org.opensaml.xml.security.x509.BasicX509Credential;
import org.opensaml.xml.signature.Signature;
import org.opensaml.xml.signature.SignatureException;
import org.opensaml.xml.signature.Signer;
import org.w3c.dom.Document;

/**
 * Handles building of a SAML2 assertion.
 */
public class SAMLAssertion {
	/**
	 * Name of message context property containing a SAMLAssertion.
	 */
	public static final String SAML_ASSERTION_PROP = "saml.assertion";
	/**
	 * Name of message context property containing a List of SAMLAssertions.
	 */
	public static final String SAML_ASSERTION_LIST_PROP = "saml.assertion.list";
	/**
	 * Default time for which SAML assertion is valid.
	 */
	static final int DEFAULT_VALID_TIME = 60;
	/** SAML2 identifier generator */
	private static SecureRandomIdentifierGenerator generator;
	/**
	 * Each setter replaces its field. genDoc omits any element whose field is null, except
	 * conditions, which falls back to a default.
	 */
	Issuer issuer;
	Conditions conditions;
	Subject subject;
	AuthnStatement authnStatement;
	List<Attribute> attributeList;
	Signature signature;
	DocumentBuilder builder;
	/** first time generated SAML document cached */
	Document mSAMLDocument;

	static {
        // Configuration builders and marshallers are only registered after bootstrap. The
        // generator is assigned after it, so a failed bootstrap leaves the generator unset as
        // well.
        try {
			DefaultBootstrap.bootstrap();
	        // static setup for OpenSAML2
	        generator = new SecureRandomIdentifierGenerator();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Constructor
	 */
	public SAMLAssertion(){
        // create a namespace aware document builder
        try {
			// The builder must be namespace aware so that marshalled SAML and XML signature
			// elements keep their namespace URIs.
			DocumentBuilderFactory documentFactory = DocumentBuilderFactory.newInstance();
			documentFactory.setNamespaceAware(true);
			builder = documentFactory.newDocumentBuilder();
			attributeList = new ArrayList<Attribute>();
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	/**
	 * Sets the Issuer
	 * @param format NameIDFormat enum value
	 * @param value  Issuer entity name
	 */
	public void setIssuer(NameIDFormat format, String value){
		Issuer issuer = create(Issuer.class, Issuer.DEFAULT_ELEMENT_NAME);
        // set the format and value for the Issuer
        issuer.setFormat(format.toString());
        issuer.setValue(value);
		this.issuer = issuer;
	}
	/**
	 * Sets the subject.
	 * @param format NameIDFormat enum value
	 * @param value subject entity name
	 */
	public void setSubject(NameIDFormat format, String value){
		Subject subject = create(Subject.class, Subject.DEFAULT_ELEMENT_NAME);
        NameID subjectName = create(NameID.class,NameID.DEFAULT_ELEMENT_NAME);
        // set the format and value for the NameID
        subjectName.setFormat(format.toString());
        subjectName.setValue(value);
        subject.setNameID(subjectName);
        // set the subject
		this.subject = subject;
	}
	
	/**
	 * Adds an AuthnStatement.
	 * @param cc		ContextClass enum value
	 */
	public void setAuthnStatement(ContextClass cc){
		this.setAuthnStatement(cc, null, null);
	}
	/**
	 * Adds an AuthnStatement and an element to identify the subject
	 * @param cc		ContextClass enum value
	 * @param dnsName	DNS name
	 * @param ip		ip address
	 */
	public void setAuthnStatement(ContextClass cc, String dnsName, String ip){
        AuthnStatement authnStatement = create(AuthnStatement.class, AuthnStatement.DEFAULT_ELEMENT_NAME);
        AuthnContext authnContext = create(AuthnContext.class, AuthnContext.DEFAULT_ELEMENT_NAME);
        AuthnContextClassRef classRef = create(AuthnContextClassRef.class, AuthnContextClassRef.DEFAULT_ELEMENT_NAME);
        
        classRef.setAuthnContextClassRef(cc.toString());
        authnContext.setAuthnContextClassRef(classRef);
        // SubjectLocality is added only when both values are non-null; if only one is given, it is
        // dropped.
        if (dnsName != null && ip != null){
            SubjectLocality subjectLocality = create(SubjectLocality.class, SubjectLocality.DEFAULT_ELEMENT_NAME);
            subjectLocality.setDNSName(dnsName);
            subjectLocality.setAddress(ip);
        	authnStatement.setSubjectLocality(subjectLocality);
        }
        // AuthnInstant is the time of this call, not the time the document is generated.
        authnStatement.setAuthnInstant(new DateTime());
        authnStatement.setAuthnContext(authnContext);
		this.authnStatement = authnStatement;
	}
	/**
	 * Set the time for which SAML assertion is valid
	 * @param minutes amount of valid time in minutes
	 */
	public void setValidTime(int minutes){
		// The window starts at this call, not at generation time. For example, setValidTime(80)
		// followed by generation 10 minutes later leaves 70 minutes. Zero or negative minutes put
		// NotOnOrAfter at or before NotBefore.
		this.conditions = createValidTimeCondition(minutes);
	}
	/**
	 * Load the private key and certificate into a basic credential 
	 * to be used when signing the assertion.
	 * @param certFile	path to the certificate
	 * @param privateKeyFile path to the private key
	 * @throws SAMLAssertionException thrown when errors occur
	 */
	public void setCredential(File certFile, File privateKeyFile) throws SAMLAssertionException{
        Signature signature = create(Signature.class, Signature.DEFAULT_ELEMENT_NAME);
        BasicX509Credential signingCredential = new BasicX509Credential();
        try {
			signingCredential.setEntityCertificate(getCertificate(certFile));
	        signingCredential.setPrivateKey(getPrivateKey(privateKeyFile));
		} catch (Exception e) {
			// If either file fails to load, this.signature keeps its previous value.
			throw new SAMLAssertionException(e);
		} 
        signature.setSigningCredential(signingCredential);        
        // The signature only takes effect in genDoc, where it is attached before marshalling and
        // signed after.
        signature.setCanonicalizationAlgorithm("http://www.w3.org/2001/10/xml-exc-c14n#");
        signature.setSignatureAlgorithm("http://www.w3.org/2000/09/xmldsig#rsa-sha1");
		this.signature = signature;
	}
	/**
	 * Adds the element to the document setting the time for which the document
	 * is valid.
	 * @param minutes minutes from now for which this token is valid
	 * @return Conditions the element containing the element to be set
	 */
	private Conditions createValidTimeCondition(int minutes){
        // Create the conditions and set the validity period
        Conditions conditions = create(Conditions.class, Conditions.DEFAULT_ELEMENT_NAME);
         
        // NotOnOrAfter is an exclusive bound: notBefore 10:00 with 60 minutes gives valid until
        // just before 11:00.
        DateTime notBefore = new DateTime();
        conditions.setNotBefore(notBefore);
        conditions.setNotOnOrAfter(notBefore.plusMinutes(minutes));
        return conditions;
	}
	/**
	 * Adds an attribute assertion.
	 * @param name name of the attribute
	 * @param value value of the attribute
	 */
	public void addAttrAssert(String name, String value){
		Attribute attribute = create(Attribute.class, Attribute.DEFAULT_ELEMENT_NAME);
        
		XMLObjectBuilder<XSAny> stringBuilder = Configuration.getBuilderFactory().
			getBuilder(XSAny.TYPE_NAME);
		// The value is stored as untyped text content, not as a typed xs:string.
		XSAny attrValue = stringBuilder.buildObject(AttributeValue.DEFAULT_ELEMENT_NAME);
		attrValue.setTextContent(value);
		
		attribute.setName(name);
		attribute.getAttributeValues().add(attrValue);
		// Every call appends, so repeating a name produces separate Attribute elements.
		this.attributeList.add(attribute);
	}

	/**
	 * Generates the actual SAML2 document
	 * @return the SAML2 document generated from the settings configured
	 * @throws IOException
	 * @throws MarshallingException
	 * @throws TransformerException
	 * @throws SignatureException
	 */
	public Document generateSAMLDocument() throws IOException, MarshallingException, TransformerException, SignatureException{
		// The first call builds and caches the document, so setter calls made afterwards never
		// show up. Every later call returns the same Document, with the same ID, IssueInstant and
		// signature.
		if (mSAMLDocument != null) return mSAMLDocument;
		// cache the first time generated document for subsequent use
		mSAMLDocument = genDoc();
		return mSAMLDocument;
	}
	
	private Document genDoc() throws IOException, MarshallingException, TransformerException, SignatureException{
		// create the assertion
		Assertion assertion = create(Assertion.class, Assertion.DEFAULT_ELEMENT_NAME);

        // set assertion values and contents
        assertion.setID(generator.generateIdentifier());
        // IssueInstant is the first generation time, because the result is cached.
        assertion.setIssueInstant(new DateTime());

        if (subject != null){
        	assertion.setSubject(subject);
        }
        // Without setValidTime the window is DEFAULT_VALID_TIME (60) minutes, counted from first
        // generation.
        if (conditions == null){
        	assertion.setConditions(createValidTimeCondition(DEFAULT_VALID_TIME));
        }else{
        	assertion.setConditions(conditions);
        }
        if (issuer != null){
        	assertion.setIssuer(issuer);
        }
        if (authnStatement != null){
        	assertion.getAuthnStatements().add(authnStatement);
		}
        // Each attribute gets its own AttributeStatement, in the order it was added.
        for (Attribute attribute : attributeList){
            AttributeStatement attributeStatement = create(AttributeStatement.class, AttributeStatement.DEFAULT_ELEMENT_NAME);
            
            attributeStatement.getAttributes().add(attribute);
            assertion.getAttributeStatements().add(attributeStatement);
        }
		if(signature != null){
			assertion.setSignature(signature);
		}
        
		// marshal into a DOM Document, first we get a marshaller, 
		// then an empty Document to marshall into
		Document document = builder.newDocument();
		Marshaller marshaller = Configuration.getMarshallerFactory().getMarshaller(assertion);
		marshaller.marshall(assertion, document);

		// the signature can only be computed after marshalling
		if (signature != null){
			// Signing works on the DOM produced by marshalling, so it must come after marshall().
			// Any change to the assertion after this point would not be covered by the signature
			// value.
			Signer.signObject(signature);
		}
		return document;
	}
	
	/**
	 * Creates the passed in object using a builder created from the builder
	 * factory.
	 * @param <T> type of the object to be created
	 * @param type class representing the type of the element to be created.
	 * @param name the QName of the object
	 * @return the object of type class that is created.
	 */
    private <T> T create(Class<T> type, QName name){
        // The cast is unchecked; passing a type that does not match the QName's builder fails with
        // a ClassCastException at the caller.
        return (T) Configuration.getBuilderFactory().getBuilder(name).buildObject(name);
    }
	/**
	 * Loads an X509 certificate from the specified path.
	 * @param certFile path to the certificate
	 * @return the X509 certificate
	 * @throws CertificateException the exception
	 * @throws IOException the exception
	 */
	private X509Certificate getCertificate(File certFile) 
		throws CertificateException, IOException{        
        // read certificate
        FileInputStream inStream = new FileInputStream(certFile);
        try {
            BufferedInputStream bis = new BufferedInputStream(inStream);
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            return (X509Certificate) cf.generateCertificate(bis);
        } finally {
            inStream.close();
        }
	}
	/**
	 * Loads the private key from the specified path.
	 * @param keyFile path to the private key
	 * @return the private key
	 * @throws IOException the exception
	 * @throws KeyException the exception
	 * @throws NoSuchAlgorithmException the exception
	 * @throws InvalidKeySpecException the exception
	 */
	private PrivateKey getPrivateKey(File keyFile) throws IOException, KeyException, NoSuchAlgorithmException, InvalidKeySpecException{
		// The file must have exactly one header line first and one footer line last, with the key
		// body in between. An empty file makes removeFirst throw NoSuchElementException, which
		// setCredential wraps. Any extra line before the header or after the footer stays in the
		// body.
		String line;
		BufferedReader br = new BufferedReader ( new FileReader (keyFile));
		LinkedList<String> keyList = new LinkedList<String>();
		try {
			while ((line = br.readLine ()) != null) {
				keyList.add(line);
			}
		} finally {
			br.close();
		}
		// strip the first and last lines (the BEGIN and END statements)
		keyList.removeFirst();
		keyList.removeLast();
		StringBuilder buff = new StringBuilder();
		for(String l: keyList){
			buff.append(l+"\n");
		}
		
		// Only an RSA key is built here, which matches the rsa-sha1 algorithm set in
		// setCredential.
		return SecurityHelper.buildJavaRSAPrivateKey(buff.toString());
	}
	/**
	 * Enumerable class to specify SAML context class
	 * values
	 */
	public enum ContextClass{
		PASSWORD("urn:oasis:names:tc:SAML:2.0:ac:classes:Password"),
		IP_PASSWORD("urn:oasis:names:tc:SAML:2.0:ac:classes:InternetProtocolPassword"),
		CERTIFICATE("urn:oasis:names:tc:SAML:2.0:ac:classes:X509");
		
		private final String urn;
		
		ContextClass(String urn) {
			this.urn = urn;
		}
		
		/**
		 * The URN is written directly into AuthnContextClassRef, so changing it changes the XML.
		 */
		public String toString() {
			return this.urn;
		}
	}
	/**
	 * Enumerable class to specify different
	 * name formats when setting Issuer and Subject
	 * names.
	 */
	public enum NameIDFormat{
		EMAIL("urn:oasis:names:tc:SAML:1.1:nameid-format:emailAddress"),
		CERTIFICATE_SUBJECT("urn:oasis:names:tc:SAML:1.1:nameid-format:X509SubjectName"),
		UNSPECIFIED("urn:oasis:names:tc:SAML:1.1:nameid-format:unspecified"),
		ENTITY("urn:oasis:names:tc:SAML:2.0:nameid-format:entity");
		
		private final String format;
		
		NameIDFormat(String format) {
			this.format = format;
		}
		
		/**
		 * The returned URI is written directly as the Format of Issuer and NameID.
		 */
		public String toString() {
			return this.format;
		}
	}
}
