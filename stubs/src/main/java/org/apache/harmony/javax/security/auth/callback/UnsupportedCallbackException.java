/*
 * Stand-in for the Harmony copy of the Java security API that Android lacked
 * (org.apache.harmony.javax.security, as shipped in asmack), which no registry serves; the same
 * shape as the JDK's javax.security.auth.callback. Only what the app calls.
 */
package org.apache.harmony.javax.security.auth.callback;

public class UnsupportedCallbackException extends Exception {
	private static final long serialVersionUID = 1L;
	private final Callback callback;

	public UnsupportedCallbackException(Callback callback) {
		this.callback = callback;
	}

	public Callback getCallback() {
		return callback;
	}
}
