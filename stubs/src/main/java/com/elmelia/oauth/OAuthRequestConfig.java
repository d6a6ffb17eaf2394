/*
 * Stand-in for the outside sign-in library's request settings that the sign-in screen hands to its
 * service (org.scribe.oauth.OAuthService) for the token request: the connect and read time-outs.
 */
package com.elmelia.oauth;

public class OAuthRequestConfig {
	public static final OAuthRequestConfig DEFAULT = new OAuthRequestConfig(30000, 30000);

	public final int connectTimeout;
	public final int readTimeout;

	public OAuthRequestConfig(int connectTimeout, int readTimeout) {
		this.connectTimeout = connectTimeout;
		this.readTimeout = readTimeout;
	}
}
