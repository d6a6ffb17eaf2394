/*
 * Stand-in for the outside sign-in library's token type (org.scribe.d.j; the library is not
 * served): it carries the access token, its secret (the refresh token), its expiry and the
 * sign-in service's raw answer, as the app and the library's service (org.scribe.e.c) give them.
 * It issues no token on its own.
 */
package org.scribe.d;

import java.util.Date;

public class j {
	private final String token;
	private final String secret;
	private final Date expiry;
	private final String rawResponse;

	public j(String token, String secret) {
		this(token, secret, null, null);
	}

	public j(String token, String secret, Date expiry, String rawResponse) {
		this.token = token;
		this.secret = secret;
		this.expiry = expiry;
		this.rawResponse = rawResponse;
	}

	/** The access token. */
	public String a() {
		return token;
	}

	/** The secret: the refresh token. */
	public String b() {
		return secret;
	}

	/** The sign-in service's raw answer. */
	public String c() {
		return rawResponse;
	}

	public String getToken() {
		return token;
	}

	public String getRefreshToken() {
		return secret;
	}

	public Date getExpiry() {
		return expiry;
	}
}
