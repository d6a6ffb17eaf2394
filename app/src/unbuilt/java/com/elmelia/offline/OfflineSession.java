/*
 * Runs mail tasks for one account against an offline store, forwarding to a wrapped MailOperations
 * session when local data is not enough. execute switches on TaskType: some types are handled
 * inline, some go to fresh handlers from the OperationFactory, and all others pass straight to the
 * wrapped session. The constructor builds the helpers, then subscribes a set of bus listeners
 * under one subscriber token. Most listeners ignore other accounts and end in notifyDisplay, which
 * clears the folder's session cache and the search value cache, then broadcasts the change.
 * setSession replaces the wrapped session and informs the hierarchy sync scheduler.
 */
package com.elmelia.offline;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.IoUtils;
import com.jalnetor.commons.utils.MailRequests;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.google.inject.Inject;
import com.elmelia.FlagsTracing;
import com.elmelia.IdHolder;
import com.elmelia.MailConstants;
import com.elmelia.ParsedUids;
import com.elmelia.PrefixedUid;
import com.elmelia.SyncListener;
import com.elmelia.SyncPolicy;
import com.elmelia.Task;
import com.elmelia.TaskType;
import com.elmelia.attachments.preload.AttachmentFileUtils;
import com.elmelia.checks.FolderNames;
import com.elmelia.counters.FolderCounter;
import com.elmelia.counters.UnreadTracker;
import com.elmelia.dispatch.NotificationLog;
import com.elmelia.dispatch.ServiceFacade;
import com.elmelia.eventing.EventBus2;
import com.elmelia.exceptions.CantBeCompletedWithoutServer;
import com.elmelia.exceptions.InvalidArgumentException;
import com.elmelia.exceptions.ObjectIsGoneException;
import com.elmelia.filter.CountQuery;
import com.elmelia.filter.FilterListener;
import com.elmelia.filter.SearchCriteria;
import com.elmelia.filter.SortModeListener;
import com.elmelia.filter.SortOptions;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.AccountRecord;
import com.elmelia.models.Attachment2;
import com.elmelia.models.FolderOptionsStore;
import com.elmelia.models.FolderSelectedCallback;
import com.elmelia.models.FolderType;
import com.elmelia.offline2.FolderListener;
import com.elmelia.offline2.MessageInfo;
import com.elmelia.offline2.OfflineMessageStore;
import com.elmelia.offline2.Address2;
import com.elmelia.search.SearchHelper;
import com.elmelia.second.FolderManager;
import com.elmelia.second.FolderPathMigrator;
import com.elmelia.second.ListListener;
import com.elmelia.second.Listener;
import com.elmelia.second.LoggingSession;
import com.elmelia.second.MailOperations;
import com.elmelia.second.MessageLoader;
import com.elmelia.service.FlagUpdater;
import com.elmelia.spam.SpamListener;
import com.elmelia.sync.ChangeCallback;
import com.elmelia.sync.HierarchySyncScheduler;
import com.elmelia.tasks.SendMessageHelper;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;

import javax.mail.Flags;
import javax.mail.MessagingException;

public class OfflineSession extends OfflineSessionBase {
	private ServiceFacade store;
	/**
	 * Single token that every subscription in subscribeListeners is registered under.
	 */
	private EventBus2 subscriber = new EventBus2();

	protected MailOperations session;
	private OfflineMessageStore mailboxService;
	protected FolderManager hierarchy;
	private OperationFactory operations;
	protected MessageLoader pending;
	private SearchValueCache invalidator;
	protected HierarchySyncScheduler connection;

	@Inject
	public OfflineSession(AccountRecord account, MailOperations session) {
		// Passes no provider settings to the base. The base derives the account name, key and
		// pending folder cache from the record.
		super(account, null);
		// Rejected before any field is set, so the object never exists with a null session.
		if (session == null)
			throw new InvalidArgumentException("Can't be null.");
		this.session = session;

		mailboxService = ServiceLocator.get(OfflineMessageStore.class);
		hierarchy = new FolderManager(accountName);
		operations = new OperationFactory(this);
		pending = new MessageLoader();
		invalidator = new SearchValueCache(this);

		connection = new HierarchySyncScheduler(accountName, accountKey);

		// Runs last because the listeners use invalidator, operations and mailboxService, which
		// must already be assigned.
		subscribeListeners();
	}

	private Task forwardAttachmentRequest(PrefixedUid uid, Task request) throws MessagingException {
		// Works on a clone so the caller's task keeps its subject and folder info. For a drafts
		// subject, the subject is replaced by the folder path the store gives for the uid, and
		// folderInfo is then set to the resolved folder name.
		request = (Task) request.clone();
		if (FolderNames.isDraftsFolder(request.subject)) {
			request.subject = mailboxService.selectFolderPath(uid.uid);
		}
		request.folderInfo = IdHolder.create(resolveFolderName(uid.uid));
		return session.execute(request);
	}

	private void rethrow(Exception e) throws MessagingException {
		// Lets playCommands raise a stored exception: a MessagingException is thrown as-is and
		// anything else is thrown as a RuntimeException.
		if (e instanceof MessagingException)
			throw (MessagingException) e;
		throw (RuntimeException) e;
	}

	private Task unsupportedRequest(PrefixedUid uid, Task request) throws MessagingException {
		// Always throws; saveAsEml routes uids with prefix "2" here.
		throw new MessagingException("Not implemented.");
	}

	private Task moveInBackground(Task request) throws MessagingException {
		return operations.getMoveOps().copyMessages(request.subject, request.account, request.fileNames, request);
	}

	/**
	 * For offline folders, the attachment is served from a local copy when one exists, and
	 * otherwise the request goes to the server with the resolved folder name. Non-offline folders
	 * go to the server directly; a standard-folder subject is first mapped to the store path for
	 * the uid.
	 */
	private Task saveAttachment(Task request) throws MessagingException {
		Task result;

		Track.me("Embedded", "[OfflineSession] onSaveAttachment()");

		if (isOfflineFolder(request.subject)) {
			Track.me("Embedded", "[OfflineSession] onSaveAttachment() / isOfflineMode");
			PrefixedUid uid = PrefixedUid.fromHolder(IdHolder.create(request.folderInfo));
			// Remote uids have no local attachment record, so they are refused here.
			if (uid.isRemote()) {
				throw new MessagingException("Not supported.");
			}

			Attachment2 attachment = AttachmentFileUtils.loadAttachment(request.maxRetries);
			Track.me("Embedded", "[OfflineSession] onSaveAttachment() / 1");
			if (attachment != null && attachment.local) {
				Track.me("Embedded", "[OfflineSession] onSaveAttachment() / 2");
				// The record claims a local copy but the file is gone. The record's local state is
				// cleared and saved, so the check below falls through to the server path.
				if (!new File(attachment.localPath).exists()) {
					Track.me("Embedded", "[OfflineSession] onSaveAttachment() / 2.1");
					attachment.local = false;
					attachment.localPath = null;
					attachment.date = null;
					AppHelper.getTransferService().update(attachment);
				}
			}

			// Sees the update made above, so a missing file now leads to the server branch.
			if (attachment != null && attachment.local) {
				Track.me("Embedded", "[OfflineSession] onSaveAttachment() / 3");
				File file = request.file;
				// Stamps the current time and touches the record, so the local copy counts as
				// recently used.
				attachment.date = AppHelper.now();
				AppHelper.getTransferService().touch(attachment);

				// Without a target file only the timestamp is updated; nothing is copied.
				if (file != null) {
					try {
						Track.me("Embedded", "[OfflineSession] onSaveAttachment() / 3.1 / copy()");
						IoUtils.copyFile(new File(attachment.localPath), file);
					} catch (IOException e) {
						Track.me("Embedded", "[OfflineSession] onSaveAttachment() / 3.2");
						throw new MessagingException(null, e);
					}
					Track.me("Embedded", "[OfflineSession] onSaveAttachment() / 3.3");
				}

				result = MailRequests.saveAttachmentRequest();
			} else {
				// Cloned so the caller's folderInfo is left unchanged.
				request = (Task) request.clone();
				request.folderInfo = IdHolder.create(resolveFolderName(uid.uid));
				Track.me("Embedded", "[OfflineSession] onSaveAttachment() / 4");
				result = forwardToServer(request);
			}
		} else {
			if (FolderNames.isStandardFolder(request.subject)) {
				PrefixedUid uid = PrefixedUid.parse(request.folderInfo);
				// Unlike the offline branch, this rewrites the subject on the caller's own request
				// object.
				request.subject = mailboxService.selectPath(uid.uid);
			}
			Track.me("Embedded", "[OfflineSession] onSaveAttachment() / 5");
			result = forwardToServer(request);
		}

		return result;
	}

	private Task forwardToServer(Task request) throws MessagingException {
		// Cached requests cannot be sent on, so they fail with CantBeCompletedWithoutServer
		// instead of reaching the session.
		if (request.isCached) {
			throw new CantBeCompletedWithoutServer();
		}
		return session.execute(request);
	}

	private Task playCommands(Task request) throws MessagingException {
		NotificationLog.logNotification("[PlayCommands]", request.folderName, request);
		Task result;
		// A session that unwraps to an OfflineFolder has no server to replay to, so no queue is
		// flushed.
		if (isOfflineAccount(session)) {
			result = new Task(request.type);
		} else {
			Exception ex1 = null;

			// Both queues are flushed even if the first fails; each failure is tracked. If both
			// fail, the second queue's exception is thrown and the first is only tracked.
			try {
				flushFirstQueue();
			} catch (Exception ex) {
				AppHelper.trackException(ex);
				ex1 = ex;
			}
			Exception ex2 = null;
			try {
				flushSecondQueue();
			} catch (Exception ex) {
				AppHelper.trackException(ex);
				ex2 = ex;
			}
			if (ex2 != null) {
				rethrow(ex2);
			}
			if (ex1 != null) {
				rethrow(ex1);
			}
			result = new Task(request.type);
		}
		return result;
	}

	private void loadMore(Task request) throws MessagingException {
		operations.getLoadOps().syncMore(request);
	}

	private Task getUids(Task request) {
		Task result;
		// With a mailbox set, the search helper answers. Otherwise the store returns the folder's
		// uids in the range rangeStart to rangeEnd, filtered by the folder's count query.
		if (request.mailbox != null) {
			result = SearchHelper.getUids(request);
		} else {
			CountQuery query = getFolderSettings(request.subject);
			List<String> uids = mailboxService.selectUids(accountName, request.subject, query, request.rangeStart, request.rangeEnd);

			result = new Task(request.type);
			result.uids = uids;
		}
		return result;
	}

	private Task getIndexByUid(Task request) {
		// Delegates to AppHelper with this account, the folder's settings and the current session.
		return AppHelper.copyForRetry(request, accountNames, getFolderSettings(request.subject), getSession());
	}

	private Task saveAsEml(Task request) throws MessagingException {
		Task result;

		// Offline and standard folders need a parsed uid. A "2" prefix is refused, and any other
		// prefix is forwarded with a resolved folder name.
		if (isOfflineFolder(request.subject) || FolderNames.isStandardFolder(request.subject)) {
			PrefixedUid uid = PrefixedUid.fromHolder(IdHolder.create(request.folderInfo));
			if (StringUtils.equals("2", uid.prefix)) {
				result = unsupportedRequest(uid, request);
			} else {
				result = forwardAttachmentRequest(uid, request);
			}
		} else {
			result = forwardToSession(request);
		}

		return result;
	}

	private Task forwardToSession(Task request) throws MessagingException {
		return session.execute(request);
	}

	private Task invalidatePath(Task request) {
		// Clears and broadcasts the folder in the subject, then returns a copy of the request.
		notifyDisplay(request.subject);
		return MailRequests.copyRequest(request);
	}

	private void subscribeListeners() {
		serviceLocator.subscribe(subscriber, new SyncListener() {
			@Override
			public void onEvent() {
				// A sync event without arguments refreshes every folder the search value cache
				// holds a key for.
				for (String folder : invalidator.getKeys()) {
					notifyDisplay(folder);
				}
			}

			@Override
			public void onPairEvent(String account, String folder) {
				if (isSameMailbox(account)) {
					notifyDisplay(folder);
				}
			}
		});

		// Receives the events published by forwardFlagRequest, including this session's own, and
		// applies them to the local caches. The indent is restored in finally even if the update
		// throws.
		serviceLocator.subscribe(subscriber, new FlagChangeListener() {
			@Override
			public void onFlagsChanged(String account, String folder, String[] uids, Flags.Flag flag, boolean value) {
				if (!isSameMailbox(account))
					return;

				FlagsTracing.logFlagChange("OnCacheUpdateFlagRequest > Offline session", account, folder, uids, flag, value);
				FlagsTracing.decreaseIndent();
				try {
					handleCacheUpdateFlagRequest(folder, uids, flag, value);
				} finally {
					FlagsTracing.increaseIndent();
				}
			}
		});

		serviceLocator.subscribe(subscriber, new FolderSelectedCallback() {
			@Override
			public void onFolderSelected(FolderType type) {
				// Selecting the Sent folder type refreshes the fixed folder id used below.
				if (type == FolderType.Sent) {
					notifyDisplay("{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");
				}
			}
		});

		serviceLocator.subscribe(subscriber, new FlagUpdater() {
			@Override
			public void updateFlags(String folder, String[] uids, Flags.Flag flag, boolean value) {
				if (FolderNames.isFirstModelFolder(folder)) {
					List<String> prefixedUids = CommonHelpers.newArrayList();
					for (String uid : uids) {
						// Each uid is joined with prefix "2" before the change is forwarded for
						// the fixed folder id. Reassigning uids affects only this local parameter.
						prefixedUids.add(PrefixedUid.join("2", uid));
					}
					uids = CommonHelpers.toArray(prefixedUids, String.class);
					forwardFlagRequest("{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}", uids, flag, value);
				}
			}
		});

		serviceLocator.subscribe(subscriber, new SpamListener() {
			@Override
			public void onSpamReset() {
				// Drops the registry entry for this account, clears the fixed folder's cache and
				// refreshes its display.
				FolderCacheRegistry.remove(accountName);
				getCache("{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}").clearAll();
				notifyDisplay("{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");
			}
		});

		serviceLocator.subscribe(subscriber, new FolderListener() {
			@Override
			public void notifyFolder(String account, String folder) {
				if (isSameMailbox(account)) {
					onOfflineMailboxChanged(folder);
				}
			}

			@Override
			public void notifyFolderMoved(String accountId, String oldName, String newName) {
			}
		});

		serviceLocator.subscribe(subscriber, new ChangeCallback() {
			@Override
			public void onChanged(String account, String folder, List<MessageInfo> infos) {
				if (isSameMailbox(account)) {
					notifyDisplay(folder);
				}
			}
		});

		serviceLocator.subscribe(subscriber, new FilterListener() {
			@Override
			public void onChanged(SearchCriteria criteria) {
				onFolderChanged(criteria);
			}
		});

		serviceLocator.subscribe(subscriber, new SortModeListener() {
			@Override
			public void onChanged(SortOptions options) {
				onItemChanged(options);
			}
		});

		serviceLocator.subscribe(subscriber, new ListListener() {
			@Override
			public void onList(String account, List<String> folders) {
				if (isSameMailbox(account)) {
					updateFolderList(folders);
				}
			}
		});

		serviceLocator.subscribe(subscriber, new Listener() {
			@Override
			public void onEvent() {
				// A bare event refreshes every offline path configured for this account.
				invalidateAllFolders();
			}
		});
	}

	private Task snooze(Task request) {
		ParsedUids uids = PrefixedUid.parseAll(request.fileNames);
		Date until = request.createdAt;
		// With no parsed uids, the store and unread counters are left alone. The folder and spam
		// displays are still refreshed and any queued send is cancelled.
		if (CommonHelpers.isNotEmptyArray(uids.values)) {
			// The snooze and both unread-count invalidations run under FolderCounter.LOCK, so the
			// counters are not read halfway through the update.
			synchronized (FolderCounter.LOCK) {
				mailboxService.snoozeMessages(request.folderName, request.subject, uids.values, until);
				UnreadTracker.invalidateFolder(request.folderName, request.subject);
				UnreadTracker.invalidateFolder(request.folderName, FolderNames.SPAM_FOLDER_PATH);
			}
		}
		notifyDisplay(request.subject);
		notifyDisplay(FolderNames.SPAM_FOLDER_PATH);
		SendMessageHelper.cancelQueuedSend();
		Task result = MailRequests.copyRequest(request);
		return result;
	}

	private void refreshFolders() throws MessagingException {
		// Skipped when the base reports sync as disabled (a POP3 key). Otherwise the scheduler is
		// told the store changed.
		if (!isSyncDisabled()) {
			connection.onStoreChanged(session);
		}
	}

	private Task updateDisplay(Task request) {
		notifyDisplay(request.subject);
		return MailRequests.copyRequest(request);
	}

	private void flushFirstQueue() throws MessagingException {
		operations.getFlushOps().flushPendingFlags();
	}

	private void flushSecondQueue() throws MessagingException {
		operations.getFolderOps().flushPendingCommands();
	}

	protected CachedValue newSession(String folder, boolean unseenOnly, int msgDateRange) {
		// Answers from the search value cache, keyed by folder, unseen-only flag and date range.
		return invalidator.getValue(folder, unseenOnly, msgDateRange);
	}

	@Override
	public Task loadMessage(Task request) throws MessagingException {
		return operations.getCopyOps().loadMessage(request);
	}

	@Override
	public Task getMessageByIndex(String folder, int msgno, Task request) throws MessagingException, ObjectIsGoneException {
		return operations.getGetOps().getByMsgNo(folder, msgno, request);
	}

	@Override
	public Task getMessage(String folder, IdHolder msguid, boolean folderNotSelected, Task request) throws MessagingException, ObjectIsGoneException {
		return operations.getSpamOps().getByUid(folder, msguid, folderNotSelected, request);
	}

	@Override
	public Task listFolders(String pattern, Task request) throws MessagingException {
		return operations.getSearchOps().loadHierarchy(pattern, request);
	}

	@Override
	public Task moveMessages(String source, String target, String[] msgUids, Task request) throws MessagingException {
		return operations.getMoveOps().moveMessages(source, target, msgUids, request);
	}

	@Override
	public Task deleteMessages(String account, String[] msgUids, String folder, SyncPolicy sync, Task request) throws MessagingException {
		return operations.getFolderOps().fetchMessages(account, msgUids, folder, sync, request);
	}

	@Override
	public Task setFlags(String folder, String[] uids, Flags.Flag flag, boolean value, Task request) throws MessagingException {
		return operations.getFlushOps().updateFlags(folder, uids, flag, value, request);
	}

	protected List<Address2> listFolderInfos(String[] accounts) throws MessagingException {
		// Reads the infos from the offline store's sender references for the given names.
		return mailboxService.readSenderRefs(accounts);
	}

	@Override
	public void disconnect() throws MessagingException {
		super.disconnect();
	}

	protected void onFolderChanged(SearchCriteria info) {
		// Filter changes for other accounts, or for folders that are remote-only, cause no
		// refresh.
		if (!isSameMailbox(info.account))
			return;
		if (isRemoteOnly(info.folder))
			return;

		notifyDisplay(info.folder);
	}

	protected void onItemChanged(SortOptions options) {
		// Same filtering as onFolderChanged, for sort-mode changes.
		if (!isSameMailbox(options.account))
			return;
		if (isRemoteOnly(options.folder))
			return;

		notifyDisplay(options.folder);
	}

	public void setSession(MailOperations session) {
		if (session == null)
			throw new InvalidArgumentException("Can't be null.");

		// With ConnectionManagement tracking on, the stored session is wrapped in a logging
		// session. The scheduler is still given the unwrapped argument.
		if (Track.isEnabled("ConnectionManagement")) {
			this.session = new LoggingSession(session, "ConnectionManagement");
		} else {
			this.session = session;
		}

		connection.onConnect(session);
	}

	protected void onOfflineMailboxChanged(String folder) {
		Track.it("[OfflineMailboxSession] onOfflineMailboxChanged: " + folder, "Sync");

		// Marks the folder and the trash folder in the store, drops the folder's unread count,
		// then refreshes it and the four standard folders.
		mailboxService.showMessage(accountName, folder);
		mailboxService.showMessage(accountName, FolderNames.TRASH_FOLDER_PATH);

		AppHelper.getUnreadCounter().invalidate(accountName, folder);

		notifyDisplay(folder);
		notifyDisplay(FolderNames.SENT_FOLDER_PATH);
		notifyDisplay(FolderNames.DRAFTS_FOLDER_PATH);
		notifyDisplay(FolderNames.TRASH_FOLDER_PATH);
		notifyDisplay(FolderNames.SPAM_FOLDER_PATH);
	}

	protected void updateFolderList(List<String> folders) {
		// The folder list from a ListListener event is handed to a new folder-ops handler.
		operations.getFolderOps().onMessagesRemoved(folders);
	}

	@Override
	public Task listMessages(Task request) throws MessagingException {
		return session.listMessages(request);
	}

	protected String resolveFolderName(String folder) throws MessagingException {
		return AppHelper.resolveFolderName(folder, mailboxService);
	}

	@Override
	public void open() throws MessagingException {
		// Opening only runs the folder-path migration against the current session.
		syncFolders();
	}

	@Override
	public Task createFolder(Task request) throws MessagingException {
		return operations.getUpdateOps().storeMessage(request);
	}

	@Override
	public void commit() throws MessagingException {
		session.commit();
	}

	public void notifyDisplay(String account) {
		// The parameter is a folder path. Its session cache and search cache entries are cleared
		// before the change is broadcast, so listeners reload fresh data.
		Track.me("MessagesInvalidate", "Offline session. update display. %s", account);

		invalidateFolder(account);
		invalidator.invalidate(account);

		AppHelper.broadcastChange(accountName, account);
	}

	@Override
	public Task deleteFolder(Task request) throws MessagingException {
		return operations.getUpdateOps().updateMessage(request);
	}

	protected void invalidateAllFolders() {
		FolderOptionsStore mailboxSettings = ServiceLocator.get(FolderOptionsStore.class);
		// Calls notifyDisplay once for each offline path stored for this account.
		for (String account : mailboxSettings.getOfflinePaths(accountName)) {
			notifyDisplay(account);
		}
	}

	protected void updateDisplayNoNotify(String account) {
		// Same invalidation as notifyDisplay, but no broadcast.
		Track.me("MessagesInvalidate", "Offline session. update display without notify. %s", account);
		invalidateFolder(account);
		invalidator.invalidate(account);
	}

	@Override
	public Task updateFolder(Task request) throws MessagingException {
		return operations.getUpdateOps().appendMessage(request);
	}

	@Override
	public void connect() throws MessagingException {
	}

	@Override
	public Task execute(Task request) throws MessagingException {
		// The finally block logs completion after every dispatch, including ones that throw.
		try {
			if (request.type == TaskType.InvalidatePath) {
				return invalidatePath(request);
			} else if (request.type == TaskType.RefreshFolders) {
				refreshFolders();
				return new Task(request.type);
			} else if (request.type == TaskType.MoveInBackground) {
				return moveInBackground(request);
			} else if (request.type == TaskType.LoadMore) {
				loadMore(request);
				// The sync result is not returned; the caller gets a fresh load-more request.
				return MailRequests.loadMoreRequest();
			} else if (request.type == TaskType.GetUids) {
				return getUids(request);
			} else if (request.type == TaskType.GetIndexByUid) {
				return getIndexByUid(request);
			} else if (request.type == TaskType.PlayCommands) {
				return playCommands(request);
			} else if (request.type == TaskType.SaveAttachment) {
				return saveAttachment(request);
			} else if (request.type == TaskType.SaveAsEml) {
				return saveAsEml(request);
			} else if (request.type == TaskType.Recover) {
				return operations.getRecoverOps().deleteMessages(request.fileNames);
			} else if (request.type == TaskType.Empty) {
				// Emptying a folder reuses fetchMessages with an empty uid array and a null
				// folder.
				return operations.getFolderOps().fetchMessages(request.subject, MailConstants.EMPTY_STRINGS, null, request.syncPolicy, request);
			} else if (request.type == TaskType.UpdateSpamClassification) {
				return operations.getSpamClassifyOps().updateSpamStatus(request);
			} else if (request.type == TaskType.GetFoldersHierarchy) {
				// With sync disabled, the hierarchy comes from the local folder manager instead of
				// the server.
				if (isSyncDisabled()) {
					return hierarchy.listFolders();
				} else {
					return session.execute(request);
				}
			} else if (request.type == TaskType.Delete2) {
				return operations.getFolderOps().removeMessage(request);
			} else if (request.type == TaskType.Snooze) {
				return snooze(request);
			} else if (request.type == TaskType.UpdateDisplay) {
				return updateDisplay(request);
			} else {
				// Any type not listed above passes unchanged to the wrapped session.
				return session.execute(request);
			}
		} finally {
			Track.me("Embedded", "[OfflineSession] call() / done");
		}
	}

	public MailOperations getSession() {
		return session;
	}

	public void syncFolders() throws MessagingException {
		new FolderPathMigrator(accountName, session).migrate();
	}

	public ServiceFacade getStore() {
		// Created on first use and reused afterwards; OfflineSessionHandler.postTask queues onto
		// it.
		if (store == null)
			store = new ServiceFacade(accountName);
		return store;
	}

}
