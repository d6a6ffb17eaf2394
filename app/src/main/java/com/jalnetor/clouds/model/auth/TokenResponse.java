/*
 * Turns a JSON token reply into an access token, lifetime, token type and refresh token, and can
 * package the tokens with a username and password as Credentials. Parsing runs ErrorChecker on the
 * parsed object before any field is read.
 */
package com.jalnetor.clouds.model.auth;

import com.jalnetor.clouds.helpers.parsing.JsonUtils;
import com.jalnetor.clouds.exceptions.AuthorizationFailedException;
import com.jalnetor.clouds.model.Credentials;
import com.jalnetor.clouds.upload.ErrorChecker;

import org.json.JSONObject;

public class TokenResponse {
	public String accessToken;
	public int expiresIn;
	public String tokenType;
	public String refreshToken;

	public TokenResponse() {
		super();
	}

	public TokenResponse(String json) throws AuthorizationFailedException {
		parse(json);
	}

	public void parse(String json) throws AuthorizationFailedException {
		JSONObject object = JsonUtils.parseObject(json);
		// If this check throws, no field has been assigned yet, so values from an earlier parse
		// stay as they were.
		ErrorChecker.check(object);

		accessToken = JsonUtils.getString(object, "access_token");
		// If a later read throws, the fields assigned before it keep their new values.
		expiresIn = JsonUtils.getInt(object, "expires_in");
		tokenType = JsonUtils.getString(object, "token_type");

		// refresh_token is read with optString, unlike the other three keys.
		refreshToken = JsonUtils.optString(object, "refresh_token");
	}

	/**
	 * expiresIn and tokenType are dropped, since Credentials keeps only the two tokens.
	 */
	public Credentials toCredentials(String username, String password) {
		Credentials credentials = new Credentials(username, password);
		credentials.token = accessToken;
		credentials.refreshToken = refreshToken;
		return credentials;
	}

	@Override
	public String toString() {
		return String.format("Access: %s. Expires: %d. Type: %s. Refresh: %s", accessToken, expiresIn, tokenType,
				refreshToken);
	}
}
