/*
 * Builds up to two object pairs for one account string. The connection pair is a ConnectionManager
 * plus a ConnectionEventRouter built on it, and it exists only when MailUtils.getDisplayNameOf
 * gives non-null. The refresher pair is an AccountRefresher plus an AccountWatcher built on it,
 * and it exists unless the account starts with "combined-inbox@". getStore hands out the first
 * object of a pair; the second objects stay in fields only.
 */
package com.elmelia;

import com.jalnetor.commons.network.NetworkService;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.StringUtils;
import com.elmelia.connection.ConnectionEventRouter;
import com.elmelia.connection.ConnectionManager;
import com.elmelia.mailparse.AccountRefresher;
import com.elmelia.mailparse.AccountWatcher;
import com.elmelia.mailparse.MailUtils;
import com.elmelia.providers.ProviderLookup;
import com.elmelia.taskqueue.Channel;
import com.elmelia.taskqueue.ChannelRegistry;

public class AccountStores {

	private ConnectionManager imapStore;
	private ConnectionEventRouter imapFolderStore;

	private AccountRefresher localStore;
	private AccountWatcher localFolderStore;

	public AccountStores(String account) {
		if (MailUtils.getDisplayNameOf(account) != null) {
			Channel channel = ChannelRegistry.getChannel(account);
			NetworkService networkService = ServiceLocator.get(NetworkService.class);
			ProviderLookup providerLookup = ServiceLocator.get(ProviderLookup.class);
			imapStore = new ConnectionManager(account, channel, networkService, providerLookup);
			imapFolderStore = new ConnectionEventRouter(account, imapStore);
		}

		if (!StringUtils.startsWith(account, "combined-inbox@")) {
			localStore = new AccountRefresher(account);
			localFolderStore = new AccountWatcher(account, localStore);
		}
	}

	@SuppressWarnings("unchecked")
	public <T> T getStore(Class<T> clazz) {
		if (clazz == ConnectionManager.class) {
			return (T) imapStore;
		} else if (clazz == AccountRefresher.class) {
			return (T) localStore;
		}

		return null;
	}

}
