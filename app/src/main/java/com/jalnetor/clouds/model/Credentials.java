/*
 * Holds an account's login name and password, fixed at construction, plus access and refresh
 * tokens that can be set later. Copies come from Object's field-by-field clone, and equality
 * compares all four strings.
 */
package com.jalnetor.clouds.model;

import com.jalnetor.clouds.model.auth.TokenResponse;
import com.jalnetor.commons.utils.StringUtils;

public class Credentials implements Cloneable {
	@Override
	public Object clone() throws CloneNotSupportedException {
		// copy calls Object.clone directly rather than this method, so the two do not recurse into
		// each other.
		return copy();
	}

	final public String username;
	final public String password;
	public String token;
	public String refreshToken;

	public Credentials(String username, String password) {
		super();
		this.username = username;
		this.password = password;
	}

	/**
	 * tokenResponse must not be null, and only its two tokens are kept; expiresIn and tokenType
	 * are not.
	 */
	public Credentials(String username, String password, TokenResponse tokenResponse) {
		this(username, password);
		this.token = tokenResponse.accessToken;
		this.refreshToken = tokenResponse.refreshToken;
	}

	@Override
	public String toString() {
		return String.format("user: %s. pwd: %s. token: %s. refresh: %s", username, password, token, refreshToken);
	}

	public Credentials copy() {
		try {
			return (Credentials) super.clone();
		} catch (CloneNotSupportedException error) {
			// Object.clone throws this only when Cloneable is missing, and this class implements
			// it.
			throw new RuntimeException(error);
		}
	}

	@Override
	public boolean equals(Object object) {
		if (object instanceof Credentials == false) {
			return false;
		}
		Credentials other = (Credentials) object;
		return (StringUtils.isEqual(username, other.username)
				&& StringUtils.isEqual(password, other.password)
				&& StringUtils.isEqual(token, other.token)
				&& StringUtils.isEqual(refreshToken, other.refreshToken));
	}
}
