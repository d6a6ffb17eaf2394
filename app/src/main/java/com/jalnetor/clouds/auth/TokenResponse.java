/*
 * Parses a JSON token reply into public fields and turns them into CloudCredentials. The parsed
 * object goes through check before any field is read. The access token, lifetime and token type
 * are read with the strict getters. toAccount copies only the access and refresh tokens into the
 * new credentials, so expiresIn and tokenType stay on this object, and toString masks both tokens.
 */
package com.jalnetor.clouds.auth;

import static com.jalnetor.clouds.helpers.parsing.JsonUtils.getInt;
import static com.jalnetor.clouds.helpers.parsing.JsonUtils.getString;
import static com.jalnetor.clouds.helpers.parsing.JsonUtils.optString;
import static com.jalnetor.clouds.helpers.parsing.JsonUtils.parseObject;
import static com.jalnetor.clouds.upload.ErrorChecker.check;

import com.jalnetor.clouds.exceptions.AuthorizationFailedException;
import com.jalnetor.clouds.model.CloudCredentials;

import org.json.JSONObject;

public class TokenResponse {

	public String accessToken;
	public int expiresIn;
	public String tokenType;
	public String refreshToken;

	public TokenResponse() {
	}

	/**
	 * Parses at once, so the constructor throws whatever parse throws and never yields a
	 * half-filled object.
	 */
	public TokenResponse(String aJson) throws AuthorizationFailedException {
		parse(aJson);
	}

	public CloudCredentials toAccount() {
		return toAccount(null, null);
	}

	/**
	 * path and pin go straight to the CloudCredentials constructor; the no-argument overload
	 * passes null for both.
	 */
	public CloudCredentials toAccount(String path, String pin) {
		CloudCredentials account = new CloudCredentials(path, pin);
		account.token = accessToken;
		account.refreshToken = refreshToken;
		return account;
	}

	public void parse(String aJson) throws AuthorizationFailedException {
		JSONObject json = parseObject(aJson);
		check(json);
		accessToken = getString(json, "access_token");
		expiresIn = getInt(json, "expires_in");
		tokenType = getString(json, "token_type");
		// Only refresh_token is read with the optional getter, so a response without one leaves
		// refreshToken null.
		refreshToken = optString(json, "refresh_token");
	}

	@Override
	public String toString() {
		String s = "Access: %s. Expires: %d. Type: %s. Refresh: %s";
		return String.format(s, mask(accessToken), expiresIn, tokenType, mask(refreshToken));
	}

	// Keeps token values out of logs.
	private static String mask(String aToken) {
		// Null stays null so a log still shows a missing token, e.g. a reply without refresh_token
		// prints "Refresh: null" while a present one prints "Refresh: ***".
		return aToken == null ? null : "***";
	}

}
