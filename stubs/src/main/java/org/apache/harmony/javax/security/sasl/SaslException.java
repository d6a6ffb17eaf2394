/*
 * Stand-in for the Harmony copy of the Java security API that Android lacked
 * (org.apache.harmony.javax.security, as shipped in asmack), which no registry serves; the same
 * shape as the JDK's javax.security.sasl. Only what the app calls.
 */
package org.apache.harmony.javax.security.sasl;

import java.io.IOException;

public class SaslException extends IOException {
	private static final long serialVersionUID = 1L;

	public SaslException(String detail) {
		super(detail);
	}

	public SaslException(String detail, Throwable cause) {
		super(detail, cause);
	}
}
