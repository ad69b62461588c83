package edu.calvevio.briletra.security.saml;

/**
 * Wraps all exceptions that could occur 
 * when building a SAML assertion.
 */
public class SAMLAssertionException extends Exception {
	/**
	 * Constructor
	 * @param throwable	Exception to be wrapped up
	 */
	public SAMLAssertionException(Throwable throwable){
		// The original exception is kept as the cause, so callers can still inspect it.
		super(throwable);
	}
}
