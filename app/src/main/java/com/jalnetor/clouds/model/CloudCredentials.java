/*
 * Holds a user's login name, password and OAuth tokens, with a shallow clone and field-by-field
 * equality.
 */
package com.jalnetor.clouds.model;

import com.jalnetor.clouds.auth.TokenResponse;
import com.jalnetor.pub.commons.utils.StringUtils;

public class CloudCredentials implements Cloneable {
	public String username;
	public String password;
	public String token;
	public String refreshToken;

	public CloudCredentials() {
	}

	public CloudCredentials(String username, String password) {
		this.username = username;
		this.password = password;
	}

	public CloudCredentials(String username, String password, TokenResponse token) {
		this(username, password);
		// Copies both token strings out of the response; the response object itself is not kept.
		this.token = token.accessToken;
		this.refreshToken = token.refreshToken;
	}

	public CloudCredentials clone() {
		try {
			// Cannot fail because the class implements Cloneable; the copy shares the same
			// immutable strings.
			return (CloudCredentials) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Equal only when all four fields match, using StringUtils.equals for each; any object of
	 * another type is unequal.
	 */
	public boolean equals(Object obj) {
		boolean is = false;
		if (obj instanceof CloudCredentials) {
			CloudCredentials that = (CloudCredentials) obj;

			// First
			if (!StringUtils.equals(this.username, that.username))
				return false;
			// Second
			if (!StringUtils.equals(this.password, that.password))
				return false;
			// Third
			if (!StringUtils.equals(this.token, that.token))
				return false;
			// Fourth
			if (!StringUtils.equals(this.refreshToken, that.refreshToken))
				return false;

			is = true;
		}
		return is;
	}

	public String toString() {
		return String.format("user: %s. pwd: %s. token: %s. refresh: %s", username, password, token, refreshToken);
	}
}
