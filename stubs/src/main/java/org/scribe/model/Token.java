/*
 * Stand-in for the outside sign-in library's token type (org.scribe.model.Token; the served
 * library's Token has no expiry): it carries the access token, its secret (the refresh token), its
 * expiry and the sign-in service's raw answer, as the app and the library's service
 * (org.scribe.oauth.OAuthService) give them. It issues no token on its own.
 */
package org.scribe.model;

import java.util.Date;

public class Token {
	private final String token;
	private final String secret;
	private final Date expiry;
	private final String rawResponse;

	public Token(String token, String secret) {
		this(token, secret, null, null);
	}

	public Token(String token, String secret, Date expiry, String rawResponse) {
		this.token = token;
		this.secret = secret;
		this.expiry = expiry;
		this.rawResponse = rawResponse;
	}

	/** The access token. */
	public String getToken() {
		return token;
	}

	/** The secret: the refresh token. */
	public String getSecret() {
		return secret;
	}

	/** The sign-in service's raw answer. */
	public String getRawResponse() {
		return rawResponse;
	}

	public String getRefreshToken() {
		return secret;
	}

	public Date getExpiry() {
		return expiry;
	}
}
