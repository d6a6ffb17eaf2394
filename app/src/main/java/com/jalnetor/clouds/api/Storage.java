package com.jalnetor.clouds.api;

import com.jalnetor.clouds.model.Credentials;

/**
 * Where a cloud keeps its signed-in accounts.
 */
public interface Storage {
	void saveCredentials(Credentials credentials);

	void removeAccount(Credentials credentials);

	/**
	 * The stored account of that user name, or null.
	 */
	Credentials findCredentials(String username);
}
