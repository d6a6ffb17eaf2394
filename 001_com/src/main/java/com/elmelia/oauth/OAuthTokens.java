package com.elmelia.oauth;

import org.scribe.d.j;

import java.io.IOException;

/**
 * Builds the sign-in token of an account from its stored tokens. Refreshing needs the provider's
 * sign-in service, which is not part of this build: no new token is ever issued here.
 */
public class OAuthTokens {

	public static j create(int providerId, String accessToken, String refreshToken) {
		return new j(accessToken, refreshToken);
	}

	public static j refresh(int providerId, String accessToken, String refreshToken) throws IOException {
		throw new IOException("No sign-in service to refresh the token of provider " + providerId);
	}

	public static String getAccessToken(j token) {
		return token.getToken();
	}

	public static String getRefreshToken(j token) {
		return token.getRefreshToken();
	}
}
