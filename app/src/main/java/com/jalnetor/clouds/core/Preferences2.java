package com.jalnetor.clouds.core;

import com.jalnetor.clouds.model.CloudCredentials;

import java.util.List;

/**
 * A cloud's store of signed-in accounts.
 */
public interface Preferences2 {
	List<CloudCredentials> getCredentials();

	void add(CloudCredentials account);

	void clearAccount(CloudCredentials account);

	/**
	 * A new, empty account of this cloud's kind.
	 */
	CloudCredentials createCredentials();

	/**
	 * The account signed in last, or null when none is stored.
	 */
	CloudCredentials getSavedAccount();
}
