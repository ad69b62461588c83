package edu.calvevio.briletra.security.saml;

import java.io.File;
import java.io.IOException;

import javax.xml.transform.TransformerException;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.opensaml.xml.io.MarshallingException;
import org.opensaml.xml.signature.SignatureException;

/**
 * Helper class to get a SAML assertion for a portal user.
 */
public class SAMLAssertionHelper {
	/** name of the path to the certificate of the portlet in application.properties file */
    public static final String CERTIFICATE_PATH_PROP = "service.cert.path";
	/** name of the path to the private key of the portlet in application.properties file */
    public static final String PRIVATE_KEY_PATH_PROP = "service.priv.key.path";
    /** The portal is the issuer of the SAML assertion */
    public static final String PORTAL_ENTITY = "urn:portal:issuer";
    /** name of the group attribute */
    public static final String GROUP_ATTR_NAME = "group";
    /** time in minutes for which the assertion is valid */
    public static final int VALID_TIME_MINUTES = 80;
	/**
	 * Retrieve  a SAML assertion for the passed in user, using the certificate
	 * and private key paths from the application.properties file.
	 * @param userName user screen name /dn
	 * @param group user group
	 * @param ipAddress ipAddress of user machine
	 * @param dnsName name of user machine
	 * @return SAML assertion for the user
	 * @throws IOException
	 * @throws MarshallingException
	 * @throws TransformerException
	 * @throws SignatureException
	 */
    public static SAMLAssertion getSAMLAssertion(String userName, 
    	String group, String ipAddress, String dnsName) 
		throws SAMLAssertionException, IOException, MarshallingException, 
		TransformerException, SignatureException
	{
        // A missing or unreadable file surfaces as an unchecked RuntimeException, not a declared
        // exception.
        PropertiesConfiguration props;
		try {
			props = new PropertiesConfiguration("application.properties");
		} catch (ConfigurationException e) {
			throw new RuntimeException(e);
		}
    	// If either property is absent, getProperty returns null and toString throws
    	// NullPointerException.
    	String certPath = props.getProperty(CERTIFICATE_PATH_PROP).toString();
        String privKeyPath = props.getProperty(PRIVATE_KEY_PATH_PROP).toString();

		SAMLAssertion assertion = new SAMLAssertion();
		// set the subject name
		assertion.setSubject(SAMLAssertion.NameIDFormat.UNSPECIFIED, userName);
		// set the authentication class type
		assertion.setAuthnStatement(SAMLAssertion.ContextClass.PASSWORD, dnsName, ipAddress);
		// set the issuer to be the portal
		assertion.setIssuer(SAMLAssertion.NameIDFormat.ENTITY, PORTAL_ENTITY);
		// set the time assertion is valid for
		assertion.setValidTime(VALID_TIME_MINUTES);
		// Both files are read now; any failure is thrown as SAMLAssertionException.
		assertion.setCredential(new File(certPath), new File(privKeyPath));
		
		assertion.addAttrAssert(GROUP_ATTR_NAME, group);
		// The returned assertion is not yet marshalled or signed; that happens on the first
		// generateSAMLDocument call.
		return assertion;
    }
    /**
	 * Retrieve  a SAML assertion for the passed in user.
     * @param user user screen name /dn
	 * @param group user group
	 * @param ipAddress ipAddress of user machine
	 * @param dnsName name of user machine
	 * @param certPath path to certificate to be used in signing saml assertion
	 * @param privKeyPath path to private key to be used in signing saml assertion
	 * @return SAML assertion for the user
	 * @throws IOException
	 * @throws MarshallingException
	 * @throws TransformerException
	 * @throws SignatureException
	 * @throws SAMLAssertionException 
     */
    public static SAMLAssertion getSAMLAssertion(String user, 
	    	String group, String ipAddress, String dnsName, String certPath, String privKeyPath) 
			throws SAMLAssertionException, IOException, MarshallingException, 
			TransformerException, SignatureException
		{
			// The steps match the properties-based variant; only the source of the key and
			// certificate paths differs.
			SAMLAssertion assertion = new SAMLAssertion();
			// set the subject name
			assertion.setSubject(SAMLAssertion.NameIDFormat.UNSPECIFIED, user);
			// set the authentication class type
			assertion.setAuthnStatement(SAMLAssertion.ContextClass.PASSWORD, dnsName, ipAddress);
			// set the issuer to be the portal
			assertion.setIssuer(SAMLAssertion.NameIDFormat.ENTITY, PORTAL_ENTITY);
			// set the time assertion is valid for
			assertion.setValidTime(VALID_TIME_MINUTES);
			assertion.setCredential(new File(certPath), new File(privKeyPath));
			
			assertion.addAttrAssert(GROUP_ATTR_NAME, group);
			return assertion;
		}

}
