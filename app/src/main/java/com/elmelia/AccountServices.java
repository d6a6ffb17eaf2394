/*
 * Builds the per-account stores when constructed and hands two of them out by type through
 * getService. The account and folder stores are created only when AccountUtils yields a key for
 * the account. The address stores are created for every account except the combined-inbox name.
 * Stores that are not built stay null.
 */
package com.elmelia;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.network.NetworkState;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.AccountUtils;
import com.elmelia.accounts.AddressBookStore;
import com.elmelia.accounts.AddressStore;
import com.elmelia.providers.ProviderRegistry;
import com.elmelia.settings.AccountSettings;
import com.elmelia.settings.SettingsLoader;
import com.elmelia.stores.AccountStore;
import com.elmelia.stores.FolderStore;

public class AccountServices {
	private AccountStore accountStore;
	private FolderStore folderStore;
	private AddressStore addressStore;
	private AddressBookStore abStore;

	public AccountServices(String account) {
		// A null key leaves accountStore and folderStore null, so getService(AccountStore.class)
		// then returns null.
		if (AccountUtils.getAccountKey(account) != null) {
			AccountSettings settings = SettingsLoader.load(account);
			NetworkState networkState = ServiceLocator.get(NetworkState.class);
			ProviderRegistry providers = ServiceLocator.get(ProviderRegistry.class);
			this.accountStore = new AccountStore(account, settings, networkState, providers);
			this.folderStore = new FolderStore(account, this.accountStore);
		}

		// StringUtils.equals is null-safe, so a null account still gets address stores.
		if (!StringUtils.equals(account, "combined-inbox@")) {
			addressStore = new AddressStore(account);
			abStore = new AddressBookStore(account, addressStore);
		}
	}

	/**
	 * Matches on exact Class identity, not subtypes, so any other class, FolderStore included,
	 * yields null. The unchecked cast is backed only by that comparison.
	 */
	public <T> T getService(Class<T> clazz) {
		if (clazz == AccountStore.class) {
			return (T) this.accountStore;
		} else if (clazz == AddressStore.class) {
			return (T) this.addressStore;
		} else {
			return null;
		}
	}

}
