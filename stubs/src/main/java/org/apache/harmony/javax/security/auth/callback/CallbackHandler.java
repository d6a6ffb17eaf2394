/*
 * Stand-in for the Harmony copy of the Java security API that Android lacked
 * (org.apache.harmony.javax.security, as shipped in asmack), which no registry serves; the same
 * shape as the JDK's javax.security.auth.callback. Only what the app calls.
 */
package org.apache.harmony.javax.security.auth.callback;

import java.io.IOException;

public interface CallbackHandler {
	void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException;
}
