/*
 * Stand-in for the outside sign-in library's verifier (org.scribe.d.l; the library is not served):
 * the code the sign-in page hands back on the redirect, traded for a token by org.scribe.e.c.
 */
package org.scribe.d;

public class l {
	private final String value;

	public l(String value) {
		this.value = value;
	}

	public String a() {
		return value;
	}
}
