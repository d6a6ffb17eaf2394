/*
 * Serves mail operations for one account from the offline store. Each request goes to a
 * per-operation helper, to local store and cache updates, or to the wrapped server session. The
 * constructor builds the helpers and registers listeners that turn account, folder, flag, sort,
 * filter and sync events into invalidateMessages calls. Those calls clear a folder's caches and
 * broadcast the change. saveAttachment also dispatches generic tasks by type, and any type it does
 * not handle goes to the wrapped session. The wrapped session can be swapped with setSession but
 * never set to null.
 */
package com.elmelia.offline;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.MailTaskFactory;
import com.jalnetor.commons.utils.StringUtils;
import com.jalnetor.commons.utils.FileIoUtils;
import com.google.inject.Inject;
import com.elmelia.FolderConstants;
import com.elmelia.IdHolder;
import com.elmelia.ItemKey;
import com.elmelia.SyncPolicy;
import com.elmelia.Task;
import com.elmelia.TaskType;
import com.elmelia.ParsedUids;
import com.elmelia.PrefixedUid;
import com.elmelia.counters.FolderCounter;
import com.elmelia.tasks.SendMessageHelper;
import com.elmelia.tracking.TrackingOperations;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.MailRequests;
import com.elmelia.attachments.preload.AttachmentFileUtils;
import com.elmelia.eventing.EventBus2;
import com.elmelia.exceptions.CantBeCompletedWithoutServer;
import com.elmelia.exceptions.InvalidArgumentException;
import com.elmelia.exceptions.ObjectIsGoneException;
import com.elmelia.operations.AccountOperation;
import com.elmelia.dispatch.NotificationLog;
import com.elmelia.mailparse.FolderNames;
import com.elmelia.helpers.AppHelper;
import com.elmelia.mailstore.OfflineMessageStore;
import com.elmelia.mailstore.UidRecord;
import com.elmelia.models.Account;
import com.elmelia.models.Attachment2;
import com.elmelia.models.RecordStore;
import com.elmelia.parsing.MailUtils;
import com.elmelia.search2.MailSearch;
import com.elmelia.second.FolderOperations;
import com.elmelia.second.MailOperations;
import com.elmelia.second.MessageRangeLoader;
import com.elmelia.filter.CountQuery;
import com.elmelia.filter.SearchCriteria;
import com.elmelia.filter.SortOptions;
import com.elmelia.sync.HierarchySyncTrigger;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.mail.Flags;
import javax.mail.MessagingException;

public class OfflineMailboxSession extends OfflineSessionBase {
	private AccountOperation settingsCache;

	/**
	 * Every listener in registerListeners is registered against this one bus instance.
	 */
	private EventBus2 eventBus = new EventBus2();

	/**
	 * Server-bound tasks go to this wrapped session; both the constructor and setSession refuse
	 * null.
	 */
	protected MailOperations session;
	private OfflineMessageStore mailboxStore;
	protected FolderOperations sessionStore;
	/**
	 * Hands out operation helpers; each getter call builds a fresh helper bound to this session.
	 */
	private OfflineOperations operations;
	protected MessageRangeLoader rangeLoader;
	/**
	 * Serves lookup and is cleared for a folder on every invalidateMessages and
	 * invalidateMessagesWithoutNotify.
	 */
	private ServerLookup folderDisplay;
	protected HierarchySyncTrigger hierarchySync;

	@Inject
	public OfflineMailboxSession(Account account, MailOperations session) {
		// No provider settings are passed to the base class.
		super(account, null);

		if (session == null) {
			throw new InvalidArgumentException("Can't be null.");
		}

		this.session = session;
		mailboxStore = ServiceLocator.get(OfflineMessageStore.class);
		sessionStore = new FolderOperations(account2);

		operations = new OfflineOperations(this);

		rangeLoader = new MessageRangeLoader();
		folderDisplay = new ServerLookup(this);

		hierarchySync = new HierarchySyncTrigger(account2, accountKey);

		// Registration runs last, once every field the listeners reach through this session has
		// been set.
		registerListeners();
	}

	/**
	 * Registers eleven listeners, each holding this session; most drop events whose account
	 * differs from this one.
	 */
	private void registerListeners() {
		eventingBus.register(eventBus, new MessagesInvalidateListener(this));
		eventingBus.register(eventBus, new FlagsUpdateListener(this));
		eventingBus.register(eventBus, new SentFolderListener(this));
		eventingBus.register(eventBus, new MoveToSpamListener(this));
		eventingBus.register(eventBus, new SpamListener(this));
		eventingBus.register(eventBus, new OfflineMailboxListener(this));
		eventingBus.register(eventBus, new MessagesChangedListener(this));
		eventingBus.register(eventBus, new OfflineSearchListener(this));
		eventingBus.register(eventBus, new OfflineChangeListener(this));
		eventingBus.register(eventBus, new MailboxMessagesListener(this));
		eventingBus.register(eventBus, new MailboxSyncListener(this));
	}

	/**
	 * Each folder gets the full onOfflineMailboxChanged refresh. Three folders therefore
	 * invalidate the Trash, pending and Inbox views three times each.
	 */
	protected void updateMailboxes(List<String> folders) {
		for (String folder : folders) {
			onOfflineMailboxChanged(folder);
		}
	}

	/**
	 * Walks the enabled folder names from RecordStore for this account and invalidates each one,
	 * which also broadcasts a change per folder.
	 */
	protected void updateAllMailboxes() {
		for (String folder : ServiceLocator.get(RecordStore.class).getEnabledNames(account2)) {
			invalidateMessages(folder);
		}
	}

	/**
	 * Events for another account are dropped. Only special or offline folders are invalidated; a
	 * server folder is left alone.
	 */
	protected void onFilterDefaultsChanged(SearchCriteria filterDefaults) {
		if (!isSameAccount(filterDefaults.email)) {
			return;
		}

		if (!isServerFolder(filterDefaults.path)) {
			invalidateMessages(filterDefaults.path);
		}
	}

	/**
	 * Follows the same account and folder rule as onFilterDefaultsChanged.
	 */
	protected void onSortModeChanged(SortOptions sortMode) {
		if (!isSameAccount(sortMode.email)) {
			return;
		}

		if (!isServerFolder(sortMode.path)) {
			invalidateMessages(sortMode.path);
		}
	}

	/**
	 * Shows the folder's and the Inbox's messages in the store and refreshes the folder's unread
	 * counter before any invalidation, so the views are rebuilt from the updated store.
	 */
	protected void onOfflineMailboxChanged(String folder) {
		Track.it("[OfflineMailboxSession] onOfflineMailboxChanged: " + folder,
				"Sync");

		mailboxStore.showMessages(account2, folder);
		mailboxStore.showMessages(account2, FolderNames.INBOX_ID);
		MailUtils.getUnreadCounter().refresh(account2, folder);

		invalidateMessages(folder);
		
		// refresh the views that depend on the changed mailbox
		invalidateMessages(FolderNames.TRASH_FOLDER_ID);
		invalidateMessages(FolderNames.PENDING_FOLDER_ID);
		invalidateMessages(FolderNames.INBOX_ID);
	}

	@Override
	public void connect() throws MessagingException {
	}

	@Override
	public void disconnect() throws MessagingException {
		super.disconnect();
	}

	@Override
	public void stop() throws MessagingException {
		// Stops only the wrapped session; the listeners registered by this session stay
		// registered.
		session.stop();
	}

	@Override
	public Task fetchMessage(String folder, IdHolder id, boolean fetchAttachmentList,
			Task task) throws MessagingException, ObjectIsGoneException {
		return operations.getFetchOperations().getByUid(folder, id, fetchAttachmentList, task);
	}

	/**
	 * Delegates to ServerLookup, whose per-folder state invalidateMessages clears.
	 */
	protected LookupResult lookup(String folder, boolean descending, int max) {
		return folderDisplay.lookup(folder, descending, max);
	}

	@Override
	public Task getMessage(String folder, int uid, Task task)
			throws MessagingException, ObjectIsGoneException {
		return operations.getLoadOperations().loadMessage(folder, uid, task);
	}

	/**
	 * Delegates to MoveOps.moveMessages with the target mailbox and sync policy.
	 */
	@Override
	public Task deleteMessages(String mailbox, String[] uids, String targetMailbox,
			SyncPolicy mode, Task task) throws MessagingException {
		return operations.getMailboxOperations().moveMessages(
				mailbox, uids, targetMailbox, mode, task);
	}

	@Override
	public Task setFlags(String folder, String[] uids, Flags.Flag flag, boolean value,
			Task task) throws MessagingException {
		return operations.getFlagOperations().updateFlags(folder, uids, flag, value, task);
	}

	@Override
	public Task listFolders(String filter, Task task) throws MessagingException {
		return operations.getSearchOperations().getHierarchy(filter, task);
	}

	/**
	 * Answered by FetchMessageAction.fetch.
	 */
	@Override
	public Task getFolderItemCount(Task task) throws MessagingException {
		return operations.getSaveOperations().fetch(task);
	}

	@Override
	public Task moveMessages(String mailbox, String targetMailbox,
			String[] uids, Task task) throws MessagingException {
		return operations.getMoveOperations().moveMessages(
				mailbox, targetMailbox, uids, task);
	}

	/**
	 * Copies the messages listed in task.labels from the folder in task.tag to task.destination
	 * via MoveMessagesAction.copyMessages.
	 */
	private Task moveInBackground(Task task) throws MessagingException {
		return operations.getMoveOperations().copyMessages(
				task.tag, task.destination, task.labels, task);
	}

	/**
	 * The new session is also handed to hierarchySync, which syncs its folder hierarchy in the
	 * background when the last sync is stale.
	 */
	public void setSession(MailOperations session) {
		// Null is refused so that stop, openFolder and the saveAttachment fallback always have a
		// session to call.
		if (session == null) {
			throw new InvalidArgumentException("Can't be null.");
		}
		this.session = session;
		hierarchySync.maybeSyncHierarchy(session);
	}

	public MailOperations getSession() {
		return session;
	}

	@Override
	public void start() throws MessagingException {
		// Starting only runs the folder remap against the current wrapped session.
		runMoveInBackground();
	}

	public void runMoveInBackground() throws MessagingException {
		// Builds a FolderRemapper for this account and the current wrapped session, then runs
		// updateAll on it.
		com.elmelia.second.FolderRemapper remapper = new com.elmelia.second.FolderRemapper(
				account2, session);
		remapper.updateAll();
	}

	/**
	 * Checks task.type against each handled type in order and returns at the first match. Any type
	 * not listed here goes to the wrapped session unchanged.
	 */
	@Override
	public Task saveAttachment(Task task) throws MessagingException {
		if (task.type == TaskType.RefreshFolders) {
			refreshFolders();
			// RefreshFolders answers with a new RefreshFolders task rather than the caller's task.
			return new Task(TaskType.RefreshFolders);
		}

		if (task.type == TaskType.MoveInBackground) {
			return moveInBackground(task);
		}

		if (task.type == TaskType.LoadMore) {
			loadMore(task);
			// The result of loadMore is not returned; the caller gets a fresh LoadMore task from
			// MailTaskFactory.
			return MailTaskFactory.loadMore();
		}

		if (task.type == TaskType.GetUids) {
			return getUids(task);
		}

		if (task.type == TaskType.PlayCommands) {
			return playCommands(task);
		}

		if (task.type == TaskType.SaveAttachment) {
			return saveAttachmentToFile(task);
		}

		if (task.type == TaskType.SaveAsEml) {
			return saveAsEml(task);
		}
		
		if (task.type == TaskType.Recover) {
			return operations.getRecoverOperations().delete(task.labels);
		}
		
		if ( task.type == TaskType.Empty) {
			// Moves the folder in task.tag with ALL_FOLDERS as the uid list and
			// EMPTY_TARGET_FOLDER as the target, using task.state as the sync policy.
			return operations.getMailboxOperations().moveMessages(task.tag, FolderConstants.ALL_FOLDERS, FolderConstants.EMPTY_TARGET_FOLDER, task.state, task);
		}
		
		if (task.type == TaskType.UpdateSpamClassification) {
			return operations.getSpamOperations().markSpam(task);
		}

		if (task.type == TaskType.Delete2) {
			// a move between accounts' last step (MoveCommandProcessor): the messages copied across
			// leave the source folder, on the server and on the device
			operations.getMailboxOperations().moveToFolder(task.tag, task.labels, null);
			return MailTaskFactory.delete(task.labels);
		}

		if (task.type == TaskType.Snooze) {
			return snooze(task);
		}

		if (task.type == TaskType.UpdateDisplay) {
			// UpdateDisplay only invalidates and broadcasts the folder in task.tag, then answers
			// with a copy of the request.
			invalidateMessages(task.tag);
			return MailRequests.copyRequest(task);
		}

		return session.saveAttachment(task);
	}

	/**
	 * The messages of the folder (their list ids) snoozed until the task's date; the folder and the
	 * Snoozed folder are shown again, and ScheduledRefreshTask arms its timer for the earliest.
	 */
	private Task snooze(Task task) {
		ParsedUids uids = PrefixedUid.parseAll(task.labels);
		// Only the local uids parsed from labels are snoozed. With none, the store is untouched,
		// but both folders are still invalidated and the queued send is still cancelled.
		if (CommonHelpers.isNotEmptyArray(uids.localUids)) {
			// the store and both folders' counters change together under the counters' lock
			synchronized (FolderCounter.LOCK) {
				mailboxStore.snoozeMessages(account2, task.tag, uids.localUids, task.date);
				TrackingOperations.invalidateFolder(account2, task.tag);
				TrackingOperations.invalidateFolder(account2, FolderNames.PENDING_FOLDER_ID);
			}
		}
		invalidateMessages(task.tag);
		invalidateMessages(FolderNames.PENDING_FOLDER_ID);
		SendMessageHelper.cancelQueuedSend();
		return MailRequests.copyRequest(task);
	}

	/**
	 * For an offline folder, a cached attachment whose file still exists is copied to task.file
	 * locally. Otherwise the request goes to the server with the stored message's server uid, and
	 * type-two records are refused. For other folders, a special folder's tag is replaced by the
	 * message's real folder path before the server call.
	 */
	private Task saveAttachmentToFile(Task task) throws MessagingException {
		if (isOfflineFolder(task.tag)) {
			ItemKey record = ItemKey.fromRecord(task.callback);
			if (record.isTypeTwo()) {
				throw new MessagingException("Not supported.");
			}

			Attachment2 attachment = AttachmentFileUtils.loadAttachment(task.retryCount);
			if (attachment != null && attachment.cached) {
				// A cached entry whose file is gone is marked uncached and saved. It then falls
				// through to the server request below instead of copying a missing file.
				if (!new File(attachment.localPath).exists()) {
					attachment.cached = false;
					attachment.localPath = null;
					attachment.date = null;
					MailUtils.getMessageCache().save(attachment);
				}
			}
			
			if (attachment != null && attachment.cached) {
				File file = task.file;

				// The date is refreshed and saved on every local hit, even when task.file is null
				// and nothing is copied.
				attachment.date = MailUtils.now();
				MailUtils.getMessageCache().save(attachment);

				if(file != null) {
					try {
						FileIoUtils.copyFile(new File(attachment.localPath), file);
					} catch (IOException e) {
						// An I/O failure surfaces as a MessagingException with a null message and
						// the IOException as its cause.
						throw new MessagingException(null, e);
					}
				}
				return MailTaskFactory.saveAttachment();
			}

			// The clone is what gets its callback replaced by the server uid; the caller's task
			// object keeps its own callback field.
			Task innerTask = (Task) task.clone();
			innerTask.callback = IdHolder.of(resolveFolder(record.value));
			return sendToServer(innerTask);

		} else {
			if (FolderNames.isSpecialFolder(task.tag)) {
				ItemKey item = ItemKey.fromRecord(task.callback);
				// Here the caller's own task is rewritten: its tag becomes the folder path of the
				// stored message before it is sent on.
				task.tag = mailboxStore.getFolderPath(item.value);
			}

			return sendToServer(task);
		}
	}

	/**
	 * Tasks flagged isCachedFlag (local service only) must not reach the server; they fail with
	 * CantBeCompletedWithoutServer.
	 */
	private Task sendToServer(Task task) throws MessagingException {
		if (task.isCachedFlag) {
			throw new CantBeCompletedWithoutServer();
		}
		return session.saveAttachment(task);
	}

	/**
	 * POP3 accounts (isUpdateFlagsEnabled) return at once; the others let hierarchySync react to a
	 * folder being opened with the current session.
	 */
	private void refreshFolders() throws MessagingException {
		boolean update = isUpdateFlagsEnabled();
		if (update) {
			return;
		}
		hierarchySync.onFolderOpened(session);
	}

	/**
	 * Replays pending flags and then runs MoveOps.deleteFromTrash. The second step runs even when
	 * the first fails. When both fail, the second step's error is rethrown and the first is only
	 * tracked. An OfflineFolder wrapped session skips both steps.
	 */
	private Task playCommands(Task task) throws MessagingException {
		NotificationLog.logNotification("[PlayCommands]", task.folderName, task);

		if (isOfflineSession(session)) {
			return new Task(TaskType.PlayCommands);
		}

		Exception error1 = null;
		Exception error2 = null;
		
		try {
			playFlagCommands();
		} catch (Exception e) {
			error1 = e;
			AppHelper.trackException(e);
		}

		try {
			playSendCommands();
		} catch (Exception e) {
			error2 = e;
			AppHelper.trackException(e);
		}
		
		if (error2 != null) {
			rethrow(error2);
		}

		if (error1 != null) {
			rethrow(error1);
		}

		return new Task(TaskType.PlayCommands);
	}

	/**
	 * A MessagingException is rethrown as is. Anything else is cast to RuntimeException, the only
	 * other kind the callees can throw under their throws clauses.
	 */
	private void rethrow(Exception error) throws MessagingException {
		if (error instanceof MessagingException) {
			throw (MessagingException) error;
		}
		throw (RuntimeException) error;
	}

	private void playFlagCommands() throws MessagingException {
		operations.getFlagOperations().processPendingFlags();
	}

	private void playSendCommands() throws MessagingException {
		operations.getMailboxOperations().deleteFromTrash();
	}

	/**
	 * These three folder calls go to SaveOps: createFolder to saveMessage, deleteFolder to
	 * updateMessage, and updateFolder to removeMessage.
	 */
	@Override
	public Task createFolder(Task task) throws MessagingException {
		return operations.getSendOperations().saveMessage(task);
	}

	@Override
	public Task deleteFolder(Task task) throws MessagingException {
		return operations.getSendOperations().updateMessage(task);
	}

	@Override
	public Task updateFolder(Task task) throws MessagingException {
		return operations.getSendOperations().removeMessage(task);
	}

	@Override
	public Task openFolder(Task task) throws MessagingException {
		// Opening a folder is always handed to the wrapped session.
		return session.openFolder(task);
	}

	/**
	 * The server uid of the stored message with this id (what the fetch and the copy hand on).
	 */
	protected String resolveFolder(String folder) throws MessagingException {
		// The id must parse as an int; otherwise Integer.parseInt throws NumberFormatException.
		return mailboxStore.getFolderAndRawUid(Integer.parseInt(folder)).value;
	}

	/**
	 * Maps message ids to the names on their UidRecords, in the store's order. The result's length
	 * follows what the store returns, not the number of ids given.
	 */
	protected String[] toNames(String[] folderIds) throws MessagingException {
		List<UidRecord> uids = mailboxStore.getMessagesByIds(folderIds);
		String[] folders = new String[uids.size()];
		for (int i = 0; i < folders.length; i++) {
			UidRecord folder = uids.get(i);
			folders[i] = folder.name;
		}
		return folders;
	}

	private void loadMore(Task task) throws MessagingException {
		operations.getLoadMoreOperations().loadMore(task);
	}

	/**
	 * With a search (folderCache) the UIDs come from MailSearch. Without one they come from the
	 * offline store for the folder in tag, threaded by isRunning and to the thread in lastIndex.
	 */
	private Task getUids(Task task) {
		if (task.folderCache != null) {
			return MailSearch.fetchUids(task);
		} else {
			CountQuery folderInfo = getFolderInfo(task.tag);
			List<String> uids = mailboxStore.searchRawUids(
					account2, task.tag, folderInfo, task.isRunning, task.lastIndex);
			Task result = new Task(TaskType.GetUids);
			result.uids = uids;
			return result;
		}
	}

	/**
	 * Built on first call and reused after that.
	 */
	public AccountOperation getOfflineFolderStore() {
		if (settingsCache == null) {
			settingsCache = new AccountOperation(account2);
		}

		return settingsCache;
	}

	/**
	 * Clears the folder's session cache and lookup state, then broadcasts the change for this
	 * account. invalidateMessagesWithoutNotify does the same without the broadcast.
	 */
	public void invalidateMessages(String folder) {
		Track.me("MessagesInvalidate",
				"Offline session. update display. %s", folder);
		invalidateFolder(folder);
		folderDisplay.invalidate(folder);
		AppHelper.broadcastChange(account2, folder);
	}

	protected void invalidateMessagesWithoutNotify(String folder) {
		Track.me("MessagesInvalidate",
				"Offline session. update display without notify. %s", folder);
		invalidateFolder(folder);
		folderDisplay.invalidate(folder);
	}

	/**
	 * For offline or special folders, records of type "2" fail with "Not implemented", and others
	 * go to the server with the stored message's server uid. Any other folder sends the task to
	 * the server as is.
	 */
	private Task saveAsEml(Task task) throws MessagingException {
		if (isOfflineFolder(task.tag) || FolderNames.isSpecialFolder(task.tag)) {
			ItemKey record = ItemKey.fromRecord(task.callback);
			if (StringUtils.matches("2", record.type)) {
				return saveAsEmlNotImplemented(record, task);
			} else {
				return copyToFolder(record, task);
			}
		} else {
			return saveAsEmlOnServer(task);
		}
	}

	private Task saveAsEmlOnServer(Task task) throws MessagingException {
		return session.saveAttachment(task);
	}

	private Task copyToFolder(ItemKey sourceRecord, Task task) throws MessagingException {
		Task innerTask = (Task) task.clone();
		innerTask.callback = IdHolder.of(resolveFolder(sourceRecord.value));
		return session.saveAttachment(innerTask);
	}

	private Task saveAsEmlNotImplemented(ItemKey sourceRecord, Task task) throws MessagingException {
		throw new MessagingException("Not implemented.");
	}

}
