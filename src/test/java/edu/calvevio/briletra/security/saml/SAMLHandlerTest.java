/*
 * Runs SAMLHandler inside real Axis message processing to check where it puts assertions. On the
 * client path, a Call to the in-process Version service carries one assertion under
 * SAML_ASSERTION_PROP and a list under SAML_ASSERTION_LIST_PROP, and the request body is read back
 * afterwards. On a server context the handler is invoked directly and must leave the body empty.
 */
package edu.calvevio.briletra.security.saml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPElement;

import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.message.SOAPEnvelope;
import org.apache.axis.server.AxisServer;
import org.junit.Test;

import edu.calvevio.briletra.security.saml.SAMLAssertion.NameIDFormat;

/**
 * Runs the handler in Axis, against Axis's own Version service over the in-process local
 * transport.
 */
public class SAMLHandlerTest {
	@Test
	public void addsAssertionsToOutgoingRequestBody() throws Exception {
		Call call = (Call) new Service().createCall();
		call.setTargetEndpointAddress("local:///Version");
		call.setOperationName(new QName("getVersion"));
		// On the request path the handler sees the outgoing message before the local transport
		// delivers it.
		call.setClientHandlers(new SAMLHandler(), null);
		call.setProperty(SAMLAssertion.SAML_ASSERTION_PROP, assertionFor("single"));
		call.setProperty(SAMLAssertion.SAML_ASSERTION_LIST_PROP,
				Arrays.asList(assertionFor("first"), assertionFor("second")));

		Object answer = call.invoke(new Object[0]);

		// The Version service must still answer normally with the extra body elements present.
		assertTrue(String.valueOf(answer), String.valueOf(answer).startsWith("Apache Axis version"));
		SOAPBody body = call.getMessageContext().getRequestMessage().getSOAPBody();
		// Expected order: the operation element, then the single assertion, then the list in its
		// own order.
		assertEquals(Arrays.asList("getVersion", "Assertion single", "Assertion first",
				"Assertion second"), bodyElements(body));
	}

	@Test
	public void addsNothingOnServer() throws Exception {
		// A context built on AxisServer; the property is set all the same, yet nothing may be
		// added.
		MessageContext msgContext = new MessageContext(new AxisServer());
		msgContext.setRequestMessage(new Message(new SOAPEnvelope()));
		msgContext.setProperty(SAMLAssertion.SAML_ASSERTION_PROP, assertionFor("single"));

		new SAMLHandler().invoke(msgContext);

		assertEquals(new ArrayList<String>(), bodyElements(msgContext.getMessage().getSOAPBody()));
	}

	private static SAMLAssertion assertionFor(String user) {
		SAMLAssertion assertion = new SAMLAssertion();
		assertion.setSubject(NameIDFormat.UNSPECIFIED, user);
		return assertion;
	}

	/** Each body element's local name, and for an assertion its subject. */
	private static List<String> bodyElements(SOAPBody body) {
		List<String> names = new ArrayList<String>();
		for (Iterator<?> it = body.getChildElements(); it.hasNext();) {
			Object child = it.next();
			// Only SOAPElement children count, so whitespace text nodes are skipped.
			if (child instanceof SOAPElement) {
				SOAPElement element = (SOAPElement) child;
				String name = element.getElementName().getLocalName();
				if (name.equals("Assertion")) {
					// Assumes each assertion has a NameID with a text child, as assertionFor gives
					// it; otherwise this throws NullPointerException.
					name += " " + element.getElementsByTagNameNS(SAMLAssertionTest.SAML_NS, "NameID")
							.item(0).getFirstChild().getNodeValue();
				}
				names.add(name);
			}
		}
		return names;
	}
}
