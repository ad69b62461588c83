package edu.calvevio.briletra.security.saml;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPException;
import javax.xml.transform.TransformerException;

import org.apache.axis.AxisFault;
import org.apache.axis.MessageContext;
import org.apache.axis.handlers.BasicHandler;
import org.opensaml.xml.io.MarshallingException;
import org.opensaml.xml.signature.SignatureException;
import org.w3c.dom.Document;

/**
 * Axis handler that puts SAML assertions from the message context into the SOAP body.
 */
public class SAMLHandler extends BasicHandler {
	public void invoke(MessageContext msgContext)  throws AxisFault {
		try {
			// Assertions are added only on the client, before the pivot, which is the outgoing
			// request.
			if (msgContext.isClient()){
				if (!msgContext.getPastPivot()){
					addSamlAssertions(msgContext);
				}
			}else{
				if (!msgContext.getPastPivot()){
				}
			}
		} catch (Exception e){
			// Any failure is rethrown unchecked rather than as an AxisFault.
			throw new RuntimeException(e);
		}
	}
	/**
	 * Add any SAMLAssertions passed in as a message context property to the
	 * SOAP body.
	 * @param msgContext msg context to add saml assertions to
	 * @throws SOAPException
	 * @throws IOException
	 * @throws MarshallingException
	 * @throws TransformerException
	 * @throws SignatureException
	 */
	private void addSamlAssertions(MessageContext msgContext)
			throws SOAPException, IOException, MarshallingException,
			TransformerException, SignatureException {
		SOAPBody body = msgContext.getMessage().getSOAPBody();
		List<SAMLAssertion> assertions = new ArrayList<SAMLAssertion>();
		
		// The single assertion goes first, then the list in its order; an object present in both
		// is added twice.
		SAMLAssertion assertion = (SAMLAssertion)msgContext.getProperty(SAMLAssertion.SAML_ASSERTION_PROP);
		if (assertion != null){
			assertions.add(assertion);
		}
		List<SAMLAssertion> propList = (List<SAMLAssertion>)msgContext.getProperty(SAMLAssertion.SAML_ASSERTION_LIST_PROP);
		if (propList != null){
			for(SAMLAssertion a : propList){
				assertions.add(a);
			}
		}
		for (SAMLAssertion a : assertions){
			// add the assertion as its own Document to the body
			Document saml = a.generateSAMLDocument();
			// Each assertion becomes its own child element of the body.
			body.addDocument(saml);
		}
	}
}
