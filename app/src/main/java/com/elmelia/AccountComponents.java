/*
 * Builds the service objects for one account key and hands two of them out by type. The connection
 * pair (a ConnectionManager and the ConnectionEventsBinder around it) is built only when
 * MailUtils.encodeText returns non-null for the key. The sent-mail pair (SentMailQueue and the
 * SentFolderWatcher fed by it) is built only when the key is not the combined inbox. getService
 * returns null for any other type, and for any object that was not built.
 */
package com.elmelia;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.network.NetworkStatus;
import com.elmelia.checks.MailUtils;
import com.elmelia.checks.SentFolderWatcher;
import com.elmelia.checks.SentMailQueue;
import com.elmelia.connection.ConnectionEventsBinder;
import com.elmelia.connection.ConnectionManager;
import com.elmelia.helpers.AppHelper;
import com.elmelia.providers.ProviderLookup;
import com.elmelia.tasks2.Channel;
import com.elmelia.tasks2.ChannelRegistry;

public class AccountComponents {

	private ConnectionEventsBinder connectionHolder;
	private SentFolderWatcher folders;
	private SentMailQueue mailboxes;
	private ConnectionManager accountProvider;

	public AccountComponents(String accountKey) {
		boolean specific = MailUtils.encodeText(accountKey) != null;
		if (specific) {
			Channel channel = ChannelRegistry.getChannel(accountKey);
			// NetworkStatus and ProviderLookup come from ServiceLocator, so both must be
			// registered before this constructor runs.
			NetworkStatus networkStatus = ServiceLocator.getService(NetworkStatus.class);
			ProviderLookup providerLookup = ServiceLocator.getService(ProviderLookup.class);
			accountProvider = new ConnectionManager(accountKey, channel, networkStatus, providerLookup);
			connectionHolder = new ConnectionEventsBinder(accountKey, accountProvider);
		}

		if (!AppHelper.isCombinedInbox(accountKey)) {
			mailboxes = new SentMailQueue(accountKey);
			folders = new SentFolderWatcher(accountKey, mailboxes);
		}
	}

	@SuppressWarnings("unchecked")
	public <T> T getService(Class<T> intf) {
		if (intf == ConnectionManager.class) {
			return (T) accountProvider;
		}
		if (intf == SentMailQueue.class) {
			return (T) mailboxes;
		}
		return null;
	}
}
