/*
 * Holds the account identity shared by the offline session: the email as name, a one-element name
 * array and an encoded key. It also holds the per-folder session caches and the account's pending
 * folder cache taken from the registry. Flag and spam updates are written to both the folder's
 * session cache and the pending cache. forwardFlagRequest publishes flag changes on the event bus,
 * and the subclass listener routes them back into handleCacheUpdateFlagRequest. The account-type
 * predicates all test the encoded key through AccountTypes.
 */
package com.elmelia.offline;

import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.AccountTypes;
import com.elmelia.FlagsTracing;
import com.elmelia.checks.FolderNames;
import com.elmelia.checks.MailUtils;
import com.elmelia.filter.CountQuery;
import com.elmelia.filter.SortOptions;
import com.elmelia.helpers.AppHelper;
import com.elmelia.offline3.OfflineFolder;
import com.elmelia.models.AccountRecord;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.second.ChannelBase;
import com.elmelia.second.MailOperations;
import com.elmelia.spam.SpamVerdict;
import com.elmelia.spam.TextSource;

import java.util.List;

import javax.mail.Flags;

public abstract class OfflineSessionBase extends ChannelBase {

	/**
	 * One cache per folder, reached through getCache; OfflineSessionHandler shares this same map.
	 */
	protected SessionCacheMap folderCaches = new SessionCacheMap();
	protected String accountName;
	protected String[] accountNames;
	protected EventBus serviceLocator;
	protected FolderCache pendingStore;

	public OfflineSessionBase(AccountRecord account, ProviderSettings properties) {
		super(account, properties);

		// The key is derived from the email, and every AccountTypes predicate below tests it.
		accountKey = MailUtils.encodeText(account.email);
		accountName = account.email;
		accountNames = new String[] { accountName };

		serviceLocator = ServiceLocator.get(EventBus.class);
		// Tied to the account name, so setAccountName fetches it again.
		pendingStore = FolderCacheRegistry.getFolderCache(accountName);
	}

	protected void applyCacheUpdates(String path, List<String> uids, TextSource type, SpamVerdict verdict) {
		// For each uid, the folder's session cache and the account's pending cache get the same
		// verdict. An empty list changes nothing.
		OfflineSessionCache cache = getCache(path);
		for (String uid : uids) {
			cache.updateSpam(uid, type, verdict);
			pendingStore.updateSpamEntry(uid, type, verdict);
		}
	}

	protected void forwardFlagRequest(String folder, String[] uids, Flags.Flag flag, boolean value) {
		FlagsTracing.logFlagChange("OnCacheUpdateFlagRequest", accountName, folder, uids, flag, value);
		FlagsTracing.decreaseIndent();
		try {
			// Goes to every FlagChangeListener on the bus, not straight to the caches. The indent
			// is restored in finally even if a listener throws.
			serviceLocator.getDispatcher(FlagChangeListener.class).onFlagsChanged(accountName, folder, uids, flag, value);
		} finally {
			FlagsTracing.increaseIndent();
		}
	}

	protected void handleCacheUpdateFlagRequest(String folder, String[] uids, Flags.Flag flag, boolean isFlagSet) {
		FlagsTracing.logFlagChange("Offline session. handleCacheUpdateFlagRequest", accountName, folder, uids, flag, isFlagSet);
		FlagsTracing.decreaseIndent();
		try {
			OfflineSessionCache cache = getCache(folder);
			// Both caches are updated per uid, in array order.
			for (int i = 0; i < uids.length; i++) {
				cache.updateFlag(uids[i], flag, isFlagSet);
				pendingStore.updateEntryFlag(uids[i], flag, isFlagSet);
			}
		} finally {
			FlagsTracing.increaseIndent();
		}
	}

	protected boolean isOfflineAccount(MailOperations session) {
		return AppHelper.isInstanceUnwrapped(session, OfflineFolder.class);
	}

	protected boolean isOfflineFolder(String account) {
		// When sync is disabled (a POP3 key) every folder counts as offline; otherwise FolderNames
		// visibility decides.
		return isSyncDisabled() ? true : FolderNames.isVisibleFolder(accountName, account);
	}

	protected boolean isRemoteOnly(String folder) {
		// Remote-only means neither standard nor offline, so with sync disabled this is always
		// false.
		return !FolderNames.isStandardFolder(folder) && !isOfflineFolder(folder);
	}

	protected boolean isSameMailbox(String account) {
		// Account names match without regard to case.
		return StringUtils.equalsIgnoreCase(accountName, account);
	}

	protected CountQuery getFolderSettings(String account) {
		return AppHelper.getMailboxInfo(accountName, account);
	}

	protected SortOptions getFolderItem(String path) {
		return AppHelper.getFolderInfo(accountName, path);
	}

	protected boolean isSyncDisabled() {
		return AccountTypes.isPop3(accountKey);
	}

	protected void invalidateFolder(String folder) {
		getCache(folder).clearAll();
	}

	protected boolean isSyncEnabled() {
		return AccountTypes.isImap(accountKey);
	}

	protected OfflineSessionCache getCache(String account) {
		return folderCaches.getSession(account);
	}

	protected boolean isStateful() {
		return AccountTypes.isWebdav(accountKey);
	}

	public void setAccountName(String accountName) {
		// Key, name, array and pending cache are replaced together. The folder cache map is kept
		// as it is.
		this.accountKey = MailUtils.encodeText(accountName);
		this.accountName = accountName;
		this.accountNames = new String[] { accountName };
		this.pendingStore = FolderCacheRegistry.getFolderCache(accountName);
	}

	protected boolean isBackgroundSync() {
		return AccountTypes.isEws(accountKey);
	}

	protected boolean isSyncPaused() {
		return AccountTypes.isTest(accountKey);
	}

}
