/*
 * Stand-in for the Harmony copy of the Java security API that Android lacked
 * (org.apache.harmony.javax.security, as shipped in asmack), which no registry serves; the same
 * shape as the JDK's javax.security.auth.callback. Only what the app calls.
 */
package org.apache.harmony.javax.security.auth.callback;

public class NameCallback implements Callback {
	private final String prompt;
	private String name;

	public NameCallback(String prompt) {
		this.prompt = prompt;
	}

	public String getPrompt() {
		return prompt;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
