/*
 * Stand-in for the outside sign-in service's token type (org.scribe.d.j), which is not rebuilt:
 * it only carries the token strings the app gives it (getToken() returns the access token). The
 * stand-in never issues a token on its own.
 */
package org.scribe.d;

public class j {
	private final String token;
	private final String refreshToken;

	public j(String token, String refreshToken) {
		this.token = token;
		this.refreshToken = refreshToken;
	}

	public String getToken() {
		return token;
	}

	public String getRefreshToken() {
		return refreshToken;
	}
}
