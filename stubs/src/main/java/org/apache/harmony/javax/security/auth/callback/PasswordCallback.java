/*
 * Stand-in for the Harmony copy of the Java security API that Android lacked
 * (org.apache.harmony.javax.security, as shipped in asmack), which no registry serves; the same
 * shape as the JDK's javax.security.auth.callback. Only what the app calls.
 */
package org.apache.harmony.javax.security.auth.callback;

public class PasswordCallback implements Callback {
	private final String prompt;
	private final boolean echoOn;
	private char[] password;

	public PasswordCallback(String prompt, boolean echoOn) {
		this.prompt = prompt;
		this.echoOn = echoOn;
	}

	public String getPrompt() {
		return prompt;
	}

	public boolean isEchoOn() {
		return echoOn;
	}

	public char[] getPassword() {
		return password == null ? null : password.clone();
	}

	public void setPassword(char[] password) {
		this.password = password == null ? null : password.clone();
	}
}
