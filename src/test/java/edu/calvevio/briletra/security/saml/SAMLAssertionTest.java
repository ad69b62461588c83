/*
 * Checks that a SAMLAssertion turns its issuer, subject, authentication statement, validity window
 * and group attribute into a SAML 2.0 Assertion DOM. It also checks that the DOM is signed so the
 * public key in cert.pem verifies it, and that unreadable key files raise SAMLAssertionException.
 * The helpers read the generated document by namespace and local name, so every check goes through
 * the DOM rather than through the object. Credential files are relative paths resolved against the
 * working directory, and the file-handle check reads /proc, so these tests need that directory and
 * a Linux process.
 */
package edu.calvevio.briletra.security.saml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.joda.time.DateTime;
import org.joda.time.Minutes;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.opensaml.saml2.core.Assertion;
import org.opensaml.xml.Configuration;
import org.opensaml.xml.security.SecurityHelper;
import org.opensaml.xml.signature.Signature;
import org.opensaml.xml.signature.SignatureValidator;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import edu.calvevio.briletra.security.saml.SAMLAssertion.ContextClass;
import edu.calvevio.briletra.security.saml.SAMLAssertion.NameIDFormat;

/**
 * Builds, signs and checks assertions. Runs in src/test/resources, where the test key pair
 * cert.pem and key.pem lies.
 */
public class SAMLAssertionTest {
	/**
	 * Package-visible so SAMLHandlerTest can find NameID elements in the same namespace.
	 */
	static final String SAML_NS = "urn:oasis:names:tc:SAML:2.0:assertion";
	/**
	 * XML Signature namespace; with "rsa-sha1" appended it also forms the expected signature
	 * algorithm URI.
	 */
	static final String DSIG_NS = "http://www.w3.org/2000/09/xmldsig#";

	/**
	 * A fresh directory for each test, removed afterwards, holding the empty and absent credential
	 * files.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void buildsUnsignedAssertion() throws Exception {
		SAMLAssertion assertion = new SAMLAssertion();
		assertion.setIssuer(NameIDFormat.ENTITY, SAMLAssertionHelper.PORTAL_ENTITY);
		assertion.setSubject(NameIDFormat.UNSPECIFIED, "alice");
		assertion.setAuthnStatement(ContextClass.PASSWORD, "alice-pc", "127.0.0.1");
		assertion.setValidTime(SAMLAssertionHelper.VALID_TIME_MINUTES);
		assertion.addAttrAssert(SAMLAssertionHelper.GROUP_ATTR_NAME, "staff");
		Document doc = assertion.generateSAMLDocument();

		Element root = doc.getDocumentElement();
		assertEquals(SAML_NS, root.getNamespaceURI());
		assertEquals("Assertion", root.getLocalName());
		assertPortalContent(doc, "alice", "staff", "127.0.0.1", "alice-pc");
		// No credential was set, so the document must carry no Signature element.
		assertNull(element(doc, DSIG_NS, "Signature"));
	}

	@Test
	public void signsAssertionVerifiablyWithCertificate() throws Exception {
		SAMLAssertion assertion = new SAMLAssertion();
		assertion.setSubject(NameIDFormat.UNSPECIFIED, "alice");
		assertion.setCredential(new File("cert.pem"), new File("key.pem"));
		// Checked right after setCredential returns, so a private-key stream left open fails here.
		assertFalse("key.pem is left open", isOpen(new File("key.pem")));
		assertSignedByTestCertificate(assertion.generateSAMLDocument());
	}

	@Test
	public void unreadableCredentialFilesGiveSAMLAssertionException() throws Exception {
		File empty = folder.newFile("empty.pem");
		File missing = new File(folder.getRoot(), "missing.pem");
		// Three failure cases, a missing key, an empty key and a missing certificate; each must
		// raise the checked SAMLAssertionException.
		File[][] pairs = { { new File("cert.pem"), missing }, { new File("cert.pem"), empty },
				{ missing, new File("key.pem") } };
		for (File[] pair : pairs) {
			try {
				new SAMLAssertion().setCredential(pair[0], pair[1]);
				// fail throws AssertionError, which the catch below does not intercept, so a pair
				// that loads without error fails the test.
				fail("no exception for " + pair[0].getName() + ", " + pair[1].getName());
			} catch (SAMLAssertionException expected) {
			}
		}
	}

	@Test
	public void helperBuildsPortalAssertionFromGivenPaths() throws Exception {
		SAMLAssertion assertion = SAMLAssertionHelper.getSAMLAssertion("alice", "staff",
				"127.0.0.1", "alice-pc", "cert.pem", "key.pem");
		assertPortalAssertion(assertion.generateSAMLDocument(), "alice", "staff", "127.0.0.1",
				"alice-pc");
	}

	@Test
	public void helperBuildsPortalAssertionFromApplicationProperties() throws Exception {
		SAMLAssertion assertion = SAMLAssertionHelper.getSAMLAssertion("bob", "admin",
				"127.0.0.2", "bob-pc");
		assertPortalAssertion(assertion.generateSAMLDocument(), "bob", "admin", "127.0.0.2",
				"bob-pc");
	}

	@Test
	public void subjectLocalityOnlyWithBothDnsNameAndIp() throws Exception {
		// Each pair lacks at least one of DNS name and IP; the AuthnStatement must still be
		// written, with only its SubjectLocality left out.
		String[][] partial = { { null, null }, { "alice-pc", null }, { null, "127.0.0.1" } };
		for (String[] values : partial) {
			SAMLAssertion assertion = new SAMLAssertion();
			assertion.setAuthnStatement(ContextClass.PASSWORD, values[0], values[1]);
			Document doc = assertion.generateSAMLDocument();
			assertNotNull(element(doc, SAML_NS, "AuthnStatement"));
			assertNull(element(doc, SAML_NS, "SubjectLocality"));
		}
	}

	@Test
	public void defaultWindowAndCachedDocument() throws Exception {
		SAMLAssertion assertion = new SAMLAssertion();
		Document first = assertion.generateSAMLDocument();
		assertEquals(SAMLAssertion.DEFAULT_VALID_TIME, windowMinutes(first));
		// setters after the first generation do not show up
		assertion.setSubject(NameIDFormat.UNSPECIFIED, "late");
		// The second call must return the same Document instance, and the subject set in between
		// must be absent from it.
		assertSame(first, assertion.generateSAMLDocument());
		assertNull(element(first, SAML_NS, "Subject"));
	}

	static Element element(Document doc, String namespace, String localName) {
		// Returns the first matching element anywhere in the document, or null when there is none,
		// since NodeList.item returns null past the end.
		return (Element) doc.getElementsByTagNameNS(namespace, localName).item(0);
	}

	/** Whether this process holds a file descriptor on the file (Linux /proc). */
	private static boolean isOpen(File file) throws IOException {
		// toRealPath resolves links so it compares equal to the descriptor link targets below, and
		// throws if the file does not exist.
		Path target = file.toPath().toRealPath();
		for (File fd : new File("/proc/self/fd").listFiles()) {
			try {
				// A descriptor can vanish between listing and reading, for example the one used to
				// list the directory, so that IOException is skipped.
				if (Files.readSymbolicLink(fd.toPath()).equals(target)) return true;
			} catch (IOException closedMeanwhile) {
			}
		}
		return false;
	}

	private static int windowMinutes(Document doc) {
		Element conditions = element(doc, SAML_NS, "Conditions");
		// Parses both ISO timestamps and counts whole minutes between them, so a window of 80
		// minutes and some seconds still yields 80.
		return Minutes.minutesBetween(new DateTime(conditions.getAttribute("NotBefore")),
				new DateTime(conditions.getAttribute("NotOnOrAfter"))).getMinutes();
	}

	private static void assertPortalAssertion(Document doc, String user, String group, String ip,
			String dns) throws Exception {
		assertPortalContent(doc, user, group, ip, dns);
		assertSignedByTestCertificate(doc);
	}

	private static void assertPortalContent(Document doc, String user, String group, String ip,
			String dns) {
		Element issuer = element(doc, SAML_NS, "Issuer");
		assertEquals(SAMLAssertionHelper.PORTAL_ENTITY, issuer.getTextContent());
		assertEquals(NameIDFormat.ENTITY.toString(), issuer.getAttribute("Format"));
		Element nameId = element(doc, SAML_NS, "NameID");
		assertEquals(user, nameId.getTextContent());
		assertEquals(NameIDFormat.UNSPECIFIED.toString(), nameId.getAttribute("Format"));
		assertEquals(ContextClass.PASSWORD.toString(),
				element(doc, SAML_NS, "AuthnContextClassRef").getTextContent());
		Element locality = element(doc, SAML_NS, "SubjectLocality");
		assertEquals(dns, locality.getAttribute("DNSName"));
		assertEquals(ip, locality.getAttribute("Address"));
		// 80 minutes is the window expected from the helper, so buildsUnsignedAssertion, which
		// uses VALID_TIME_MINUTES, passes only when that constant is 80.
		assertEquals(80, windowMinutes(doc));
		assertEquals(SAMLAssertionHelper.GROUP_ATTR_NAME,
				element(doc, SAML_NS, "Attribute").getAttribute("Name"));
		assertEquals(group, element(doc, SAML_NS, "AttributeValue").getTextContent());
	}

	private static void assertSignedByTestCertificate(Document doc) throws Exception {
		Element root = doc.getDocumentElement();
		Assertion parsed = (Assertion) Configuration.getUnmarshallerFactory().getUnmarshaller(root)
				.unmarshall(root);
		Signature signature = parsed.getSignature();
		assertNotNull(signature);
		assertEquals("http://www.w3.org/2001/10/xml-exc-c14n#",
				signature.getCanonicalizationAlgorithm());
		assertEquals(DSIG_NS + "rsa-sha1", signature.getSignatureAlgorithm());
		FileInputStream in = new FileInputStream("cert.pem");
		X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(in);
		in.close();
		// The credential holds only the certificate's public key, which is enough to verify;
		// validate throws when digest or signature do not match, failing the test.
		new SignatureValidator(SecurityHelper.getSimpleCredential(cert, null)).validate(signature);
	}
}
