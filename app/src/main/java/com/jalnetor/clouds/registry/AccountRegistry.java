/*
 * Declares storage of cloud accounts: listing them, adding one, removing one, and clearing all.
 */
package com.jalnetor.clouds.registry;

import com.jalnetor.clouds.model.CloudAccount;

import java.util.List;

public interface AccountRegistry {
	List<CloudAccount> getAccounts();

	void addAccount(CloudAccount account);

	void removeAccount(CloudAccount account);

	void clear();
}
