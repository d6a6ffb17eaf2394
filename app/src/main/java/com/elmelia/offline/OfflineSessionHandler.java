/*
 * Gives the operation handlers shared access to one OfflineSession. The constructor copies the
 * owner's account name, key, folder-cache map, loader, folder manager and sync scheduler into
 * fields. It also takes the message store, cleaner, event bus and background executor from the
 * service locator. The other methods either delegate to the owner or answer account-type and
 * folder questions through AccountTypes and FolderNames, keyed by the copied name or key. The
 * account strings are copied once, so a later setAccountName on the owner is not reflected here.
 * getSession, getPending and getStore read the owner on every call, so they see its current
 * values.
 */
package com.elmelia.offline;

import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CommandFactory;
import com.elmelia.AccountTypes;
import com.elmelia.MessageCleaner;
import com.elmelia.ExecutionThread;
import com.elmelia.background.BackgroundExecutor;
import com.elmelia.checks.FolderNames;
import com.elmelia.dispatch.ServiceFacade;
import com.elmelia.exceptions.CantBeCompletedWithoutServer;
import com.elmelia.filter.CountQuery;
import com.elmelia.filter.SortOptions;
import com.elmelia.helpers.AppHelper;
import com.elmelia.offlinecache.OfflineFolder;
import com.elmelia.mailstore.OfflineMessageStore;
import com.elmelia.offline2.Address2;
import com.elmelia.second.FolderManager;
import com.elmelia.second.MailOperations;
import com.elmelia.second.MessageLoader;
import com.elmelia.spam.SpamVerdict;
import com.elmelia.spam.TextSource;
import com.elmelia.sync.HierarchySyncScheduler;

import java.util.List;

import javax.mail.Flags;
import javax.mail.MessagingException;

public class OfflineSessionHandler {
	protected OfflineSession owner;
	protected String account;
	protected String[] accountArray;
	protected String accountKey;
	protected OfflineMessageStore mailboxService;
	protected MessageCleaner eventQueue;
	protected EventBus services;
	protected SessionCacheMap cacheRegistry;
	protected MessageLoader pending;
	protected FolderManager hierarchy;
	protected HierarchySyncScheduler connection;
	protected BackgroundExecutor storage;

	public OfflineSessionHandler(OfflineSession owner) {
		this.owner = owner;
		this.account = owner.accountName;
		// One-element array built once from the account copied at construction.
		this.accountArray = new String[] { account };
		this.accountKey = owner.accountKey;
		this.mailboxService = ServiceLocator.get(OfflineMessageStore.class);
		this.eventQueue = ServiceLocator.get(MessageCleaner.class);
		this.services = ServiceLocator.get(EventBus.class);

		// This is the owner's map object, not a copy, so caches reached through getCacheOf are the
		// same ones the owner clears in notifyDisplay.
		this.cacheRegistry = owner.folderCaches;
		this.pending = owner.pending;
		this.hierarchy = owner.hierarchy;
		this.connection = owner.connection;
		this.storage = ServiceLocator.get(BackgroundExecutor.class);
	}

	/**
	 * Delegates to the owner, which answers from its SearchValueCache keyed by folder, unseen-only
	 * flag and date range.
	 */
	protected CachedValue newSession(String folder, boolean unseenOnly, int msgDateRange) {
		return owner.newSession(folder, unseenOnly, msgDateRange);
	}

	/**
	 * Wraps the runnable in a command tagged with the execution thread type and queues it on the
	 * owner's store, which the owner creates lazily on first use.
	 */
	protected void postTask(ExecutionThread type, Runnable runnable) {
		getStore().enqueue(CommandFactory.runnable(type, runnable));
	}

	protected void applyCacheUpdates(String folder, List<String> uids, TextSource type, SpamVerdict verdict) {
		owner.applyCacheUpdates(folder, uids, type, verdict);
	}

	protected void forwardFlagRequest(String folder, String[] uids, Flags.Flag flag, boolean value) {
		owner.forwardFlagRequest(folder, uids, flag, value);
	}

	/**
	 * True when AccountTypes classifies the copied key as POP3, which is the same test
	 * OfflineSessionBase.isSyncDisabled uses.
	 */
	protected boolean isOfflineMode() {
		return AccountTypes.isPop3(accountKey);
	}

	protected boolean isOfflineAccount(MailOperations session) {
		return AppHelper.isInstanceUnwrapped(session, OfflineFolder.class);
	}

	protected boolean isSpecialFolder(String folder) {
		return FolderNames.isTrashFolder(folder);
	}

	/**
	 * The parameter shadows the field: FolderNames.isCandidate receives this handler's account
	 * first and the argument second. In offline mode every account passes.
	 */
	protected boolean isOperationAllowed(String account, boolean onServer) {
		return isOfflineMode() ? true : FolderNames.isCandidate(this.account, account, onServer);
	}

	/**
	 * Resolves folder infos through the owner, which reads them from the offline store, then keeps
	 * only their names.
	 */
	protected String[] resolveFolderNames(String[] folders) throws MessagingException {
		return AppHelper.extractNames(owner.listFolderInfos(folders));
	}

	protected List<Address2> listFolderInfos(String[] folders) throws MessagingException {
		return owner.listFolderInfos(folders);
	}

	/**
	 * Several predicates here test a different account type from the same-named method in
	 * OfflineSessionBase; this one checks IMAP, while the base checks the test type.
	 */
	protected boolean isSyncPaused() {
		return AccountTypes.isImap(accountKey);
	}

	protected boolean isFolderOfType(String account) {
		return FolderNames.isLocalFolder(account);
	}

	protected boolean isSyncDisabled() {
		return AccountTypes.isWebdav(accountKey);
	}

	protected boolean isTrashFolder(String path) {
		return FolderNames.isTrashFolder(path);
	}

	protected String[] asArray(String... folders) {
		return folders;
	}

	protected boolean isSyncEnabled() {
		return AccountTypes.isEws(accountKey);
	}

	@Deprecated
	protected boolean isFolderAllowed(String folder) {
		// In offline mode every folder is allowed; otherwise only folders that FolderNames reports
		// as visible for this account.
		return isOfflineMode() ? true : FolderNames.isVisibleFolder(account, folder);
	}

	protected boolean isBackgroundSync() {
		return AccountTypes.isTest(accountKey);
	}

	protected boolean isLocalOnly(String folder) {
		// A folder is local-only when it is neither standard nor allowed. In offline mode
		// isFolderAllowed is always true, so this is always false.
		return !FolderNames.isStandardFolder(folder) && !isFolderAllowed(folder);
	}

	protected SortOptions getItem(String folder) {
		return AppHelper.getFolderInfo(account, folder);
	}

	protected ServiceFacade getStore() {
		return owner.getStore();
	}

	protected CountQuery getFolderProcessor(String folder) {
		return AppHelper.getMailboxInfo(account, folder);
	}

	protected MailOperations getSession() throws MessagingException {
		// Refuses with CantBeCompletedWithoutServer when AppHelper.isAvailable() returns true.
		// Otherwise it reads the owner's field on each call, so a session replaced through
		// setSession is picked up.
		if (AppHelper.isAvailable())
			throw new CantBeCompletedWithoutServer();
		return owner.session;
	}

	protected OfflineSessionCache getCacheOf(String folder) {
		// Returns the cache object for this folder from the shared map.
		return cacheRegistry.getSession(folder);
	}

	protected FolderCache getPending() {
		// Read from the owner on each call, because the owner replaces pendingStore when its
		// account name changes.
		return owner.pendingStore;
	}

	protected void notifyDisplay(String account) {
		// Clears the folder's caches and broadcasts the change; notifyDisplayNoRefresh below only
		// clears the caches.
		owner.notifyDisplay(account);
	}

	protected void notifyDisplayNoRefresh(String account) {
		owner.updateDisplayNoNotify(account);
	}

	protected String resolveFolderName(String folder) throws MessagingException {
		return owner.resolveFolderName(folder);
	}

}
