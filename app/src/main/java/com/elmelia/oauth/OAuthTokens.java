package com.elmelia.oauth;

import org.scribe.model.Token;

import java.io.IOException;

/**
 * Builds the sign-in token of an account from its stored tokens. Refreshing needs the provider's
 * sign-in service, which is not part of this build: no new token is ever issued here.
 */
public class OAuthTokens {

	public static Token create(int providerId, String accessToken, String refreshToken) {
		return new Token(accessToken, refreshToken);
	}

	public static Token refresh(int providerId, String accessToken, String refreshToken) throws IOException {
		throw new IOException("No sign-in service to refresh the token of provider " + providerId);
	}

	public static String getAccessToken(Token token) {
		return token.getToken();
	}

	public static String getRefreshToken(Token token) {
		return token.getRefreshToken();
	}
}
