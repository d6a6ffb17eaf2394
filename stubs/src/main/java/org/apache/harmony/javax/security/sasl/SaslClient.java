/*
 * Stand-in for the Harmony copy of the Java security API that Android lacked
 * (org.apache.harmony.javax.security, as shipped in asmack), which no registry serves; the same
 * shape as the JDK's javax.security.sasl. Only what the app calls.
 */
package org.apache.harmony.javax.security.sasl;

public interface SaslClient {
	String getMechanismName();

	boolean hasInitialResponse();

	byte[] evaluateChallenge(byte[] challenge) throws SaslException;

	boolean isComplete();
}
