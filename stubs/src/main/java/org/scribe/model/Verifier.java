/*
 * Stand-in for the outside sign-in library's verifier (org.scribe.model.Verifier; the served
 * library cannot join the build, as its Token and OAuthService do not take the app's calls): the
 * code the sign-in page hands back on the redirect, traded for a token by
 * org.scribe.oauth.OAuthService.
 */
package org.scribe.model;

public class Verifier {
	private final String value;

	public Verifier(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
