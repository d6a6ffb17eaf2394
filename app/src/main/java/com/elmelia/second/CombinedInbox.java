/*
 * Presents several accounts' messages as one combined inbox connection, answering list, count,
 * fetch, flag and delete calls from the offline message store and passing per-folder work to each
 * folder's OfflineMailboxSession. ItemKey.parseAll splits incoming ids: localUids go straight to
 * MessageDao, while the other ids (uids) are resolved through the store by groupUids into one
 * MessageGroup per folder before each session is called. The constructor registers four listeners
 * that route folder, sort, list and flag events back into this object. A matching event clears the
 * SessionCache and calls updateVersionedFolder, which invalidates the cached count and broadcasts
 * a change for the combined folder.
 */
package com.elmelia.second;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.MailTaskFactory;
import com.jalnetor.commons.utils.MailTasks;
import com.jalnetor.commons.utils.StringUtils;
import com.elmelia.Check;
import com.elmelia.FolderOption;
import com.elmelia.IdHolder;
import com.elmelia.ItemKey;
import com.elmelia.SyncPolicy;
import com.elmelia.ParsedKeys;
import com.elmelia.Task;
import com.elmelia.TaskType;
import com.elmelia.eventing.EventBus2;
import com.elmelia.exceptions.ObjectIsGoneException;
import com.elmelia.exceptions.OrphanedSearchResultException;
import com.elmelia.filter.CountQuery;
import com.elmelia.filter.SearchCriteria;
import com.elmelia.filter.SortOptions;
import com.elmelia.mailparse.FolderNames;
import com.elmelia.cache.UnreadCounter;
import com.elmelia.mailstore.OfflineMailboxMessage;
import com.elmelia.mailstore.OfflineMessageStore;
import com.elmelia.mailstore.UidRecord;
import com.elmelia.models.Account;
import com.elmelia.offline.CacheCleanupTask;
import com.elmelia.offline.LookupResult;
import com.elmelia.offline.OfflineMailboxSession;
import com.elmelia.offline.SessionCache;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.search2.MailSearch;
import com.elmelia.tracking.CachedMessage;
import com.elmelia.tracking.FolderCounters;
import com.elmelia.tracking.TrackingOperations;
import com.elmelia.PrefixedUid;
import com.elmelia.helpers.AppHelper;
import com.elmelia.parsing.MailUtils;
import com.elmelia.models.MessageDao;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.mail.Flags;
import javax.mail.MessagingException;

public class CombinedInbox extends UnsupportedConnection {
	/**
	 * Folder id that marks the combined inbox in events, counts, lookups and broadcasts;
	 * CombinedSyncBase and FlagsListener repeat the same literal, so all three must change
	 * together.
	 */
	private static final String combinedInboxId = "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}";

	/**
	 * Owning account; its email filters events in isCurrentAccount and keys getFilter and the
	 * change broadcast.
	 */
	private Account account;

	// injections
	private EventDispatcher notifier;
	/**
	 * Resolves ids to their folder and server uid, removes ids on device-only deletes, and lists
	 * raw uids for getUidList.
	 */
	private OfflineMessageStore searchCache;
	/**
	 * Maps a folder path to the MailOperations that getFolder returns and callers cast to
	 * OfflineMailboxSession.
	 */
	private OperationRegistry folderCache;
	/**
	 * Source of the account names returned by getUids for every range read, count and uid listing.
	 */
	private AccountNameCache uidStore;
	/**
	 * Reads the message at a position across all accounts for getMessage and for fetchMessage when
	 * it is called with an empty id.
	 */
	private MessageRangeLoader messageLoader;
	/**
	 * Cached count for the combined id: getAccountInfo reads it through lookup, and
	 * updateVersionedFolder drops it through invalidate.
	 */
	private CombinedSyncBase syncSupport;
	/**
	 * Patched uid by uid in cacheUpdateFlag and emptied by clearAll whenever the combined list
	 * changes.
	 */
	private SessionCache updater;
	/**
	 * Wrapped around the whole of setFlags, with end in finally so it runs even when a session
	 * call throws.
	 */
	private UnreadCounter operationLock;

	/**
	 * Bus passed to the dispatcher with each listener in registerListeners.
	 */
	private EventBus2 eventHub = new EventBus2();

	/**
	 * Counts deleteMessages calls still running, so the cache clear and broadcast happen only when
	 * the last one leaves.
	 */
	BusyCounter busyCounter = new BusyCounter();

	/**
	 * Services are fetched first and registerListeners runs last, because the listeners call back
	 * into methods that use these fields.
	 */
	public CombinedInbox(Account account) {
		this.account = account;
		notifier = ServiceLocator.get(EventDispatcher.class);
		searchCache = ServiceLocator.get(OfflineMessageStore.class);
		folderCache = ServiceLocator.get(OperationRegistry.class);
		uidStore = ServiceLocator.get(AccountNameCache.class);
		messageLoader = new MessageRangeLoader();
		syncSupport = new FolderSyncSource(this);
		updater = new SessionCache(notifier);
		operationLock = MailUtils.getUnreadCounter();

		registerListeners();
	}

	private void registerListeners() {
		notifier.register(eventHub, new MessagesListListener(this));
		notifier.register(eventHub, new FolderEventListener(this));
		notifier.register(eventHub, new MessageEventListener(this));
		notifier.register(eventHub, new FlagsListener(this));
	}

	/**
	 * Events for another account or another folder are ignored; a match drops cached state and
	 * republishes the combined folder.
	 */
	protected void onFolderEvent(SearchCriteria event) {
		if (!isCurrentAccount(event.email))
			return;

		if (!isCombinedFolder(event.path))
			return;

		updater.clearAll();

		updateVersionedFolder();
	}

	/**
	 * Same filter and refresh as onFolderEvent, reached through MessageEventListener.
	 */
	protected void onMessageEvent(SortOptions sortMode) {
		if (!isCurrentAccount(sortMode.email))
			return;

		if (!isCombinedFolder(sortMode.path))
			return;

		updater.clearAll();

		updateVersionedFolder();
	}

	/**
	 * Unlike the two handlers above, the email is matched against every name in getUids rather
	 * than the owning account, so a list change in any member account refreshes the combined view.
	 */
	protected void onMessagesListChanged(String email, String path) {
		Track.it("[combined] onMessagesListChanged" //
				+ ", email = " //
				+ email //
				+ ", path = " //
				+ path //
				, "Dev");

		if (!StringUtils.equals(path, combinedInboxId))
			return;

		boolean found = false;
		String[] accs = getUids();
		for (String acc : accs) {
			if (StringUtils.equals(acc, email)) {
				found = true;
				break;
			}
		}

		if (found) {
			updater.clearAll();
			updateVersionedFolder();
		}
	}

	@Override
	public void start() throws MessagingException {
	}

	@Override
	public void disconnect() throws MessagingException {
	}

	/**
	 * The returned list holds only the option built by createFolderQuery.
	 */
	@Override
	public Task listFolders(String path, Task info) throws MessagingException {
		return MailTaskFactory.getFolders(path, new FolderOption[] { createFolderQuery() });
	}

	@Override
	public Task getFolderItemCount(Task info) throws MessagingException {
		if (info.folderCache != null) {
			// a search counts its hits in every account's messages on the device (runSearch reads them)
			return MailSearch.createListResult(null, info.folderCache.name);
		} else {
			// Without a search, the count comes from the cached lookup in syncSupport.
			LookupResult account = getAccountInfo(info);
			return MailTaskFactory.openFolderAt(account.value);
		}
	}

	/**
	 * Local ids are deleted through MessageDao. Other ids are resolved to their folders and then
	 * either removed from the device only (DeviceOnly) or handed to each folder session with that
	 * account's own trash folder from AccountPreferences.
	 */
	@Override
	public Task deleteMessages(String path, String[] uids, String trashFolder, SyncPolicy preferenceMode, Task info) throws MessagingException {

		// Entered before any work and left in finally, so a delete that throws still counts down
		// and can still trigger the refresh.
		busyCounter.enter();
		try {
			ParsedKeys sr = ItemKey.parseAll(uids);

			if (!CollectionUtils.isEmpty(sr.localUids)) {
				ServiceLocator.get(MessageDao.class).deleteByIds(CollectionUtils.asList(sr.localUids));
			}

			if (!CollectionUtils.isEmpty(sr.uids)) {
				Collection<MessageGroup> groups = groupUids(sr.uids);

				for (MessageGroup gr : groups) {
					// Rewrites each id in the group to its matching serverUids entry, so the
					// tracking and session calls below receive server uids.
					mapToLocal(gr, sr);
				}

				if (preferenceMode == SyncPolicy.DeviceOnly) {
					// Store removal and tracking changes happen together under
					// FolderCounters.lock; for each folder the ids gain tracking under path and
					// lose it under the inbox id.
					synchronized (FolderCounters.lock) {
						searchCache.removeByIds(sr.uids);

						for (MessageGroup gr : groups) {
							TrackingOperations.addTracking(gr.folder, path, gr.uids);
							TrackingOperations.removeTracking(gr.folder, FolderNames.INBOX_ID, gr.uids);
						}
					}

					// Signalled once per call, after the lock is released.
					ServiceLocator.get(CacheCleanupTask.class).signal();

					// Both the path listing and the inbox listing of each affected session are
					// invalidated, matching the two tracking changes above.
					for (MessageGroup gr : groups) {
						OfflineMailboxSession os = (OfflineMailboxSession) getFolder(gr.folder);
						os.invalidateMessages(path);
						os.invalidateMessages(FolderNames.INBOX_ID);
					}
				} else {
					for (MessageGroup gr : groups) {
						OfflineMailboxSession os = (OfflineMailboxSession) getFolder(gr.folder);
						AccountPreferences ap = AccountPreferences.load(gr.folder);
						Check.checkNotNull(gr.folder);
						Check.checkNotNull(os);
						Check.checkNotNull(ap);
						os.deleteMessages(path, toArray(gr.uids), ap.trashFolder, preferenceMode, info);
					}
				}
			}

			// The result echoes the ids the caller passed in, not the mapped server uids.
			return MailTaskFactory.delete(uids);
		} finally {
			busyCounter.leave();
			// With overlapping calls, only the one that leaves last finds the counter idle and
			// refreshes.
			if (busyCounter.isIdle()) {
				updater.clearAll();
				updateVersionedFolder();
			}
		}
	}

	/**
	 * With a search attached, the search answers; otherwise msgNo is a position in the combined
	 * list, read across all accounts under the current filter.
	 */
	@Override
	public Task getMessage(String email, int msgNo, Task info) throws MessagingException, ObjectIsGoneException {

		Track.me("Delete", "combined, getByMsgNo, %s =>", msgNo);
		Track.it("getByMsgNo => (msgno = " + msgNo + ")", "Sync");
		log("1, m = %s", msgNo);

		try {
			if (info.folderCache != null) {
				return MailSearch.runSearch(info, null);
			} else {
				LookupResult accInfo = getAccountInfo(info);
				CountQuery cacheEntry = getFilter();

				OfflineMailboxMessage ima = messageLoader.getByRange(getUids(), email, info.isRunning, info.lastIndex, msgNo, accInfo.value, cacheEntry, updater);

				// Null means no message sits at that position any more.
				if (ima == null) {
					throw new ObjectIsGoneException();
				}

				String combinedUid = ima.getKey();
				String uidCopy = new String(combinedUid);

				// Records the stored message under its key before the task is built.
				TrackingOperations.setTracking(uidCopy, ima);

				Task task = MessageHelper.taskFromMessage(ima.toMimeMessage(), msgNo, IdHolder.of(uidCopy));

				// After the task is built from the MIME copy, these fields are set from the stored
				// message.
				task.date = ima.dateCreated;
				task.folderName = ima.folderName;
				task.stats = ima.extra;
				task.count = ima.importance;
				task.spamResult = ima.spamLocal;
				task.skipNotify = ima.hasInline;
				task.forceRefresh = ima.hasAttachmentFlag;

				return task;
			}
		} finally {
			log("1, m = %s, finally", msgNo);
			Track.it("getByMsgNo <= ", "Sync");
			Track.me("Delete", "combined, getByMsgNo, %s <=", msgNo);
		}
	}

	/**
	 * An empty id means fetch by position: it is first resolved to a real id, and info is replaced
	 * by a clone with errorCode -1 and that id as callback. In the non-search branch
	 * info.errorCode is the position given to the range read.
	 */
	@Override
	public Task fetchMessage(String email, IdHolder id, boolean flag, Task info) throws MessagingException, ObjectIsGoneException {

		Track.me("GetByUid", "Combined inbox. getByUid, uid = %s, msgno = %s, %s", id, info.errorCode, email);

		if (IdHolder.isEmpty(id)) {
			if (info.folderCache != null) {
				Task task = MailSearch.runSearch(info, null);

				// Cloned rather than edited, so the caller's Task keeps its own errorCode and
				// callback.
				Task infoCopy = (Task) info.clone();
				infoCopy.errorCode = -1;
				infoCopy.callback = task.callback;

				id = task.callback;
				info = infoCopy;
			} else {
				LookupResult accInfo = getAccountInfo(info);
				CountQuery cacheEntry = getFilter();
				OfflineMailboxMessage ima = messageLoader.getByRange(getUids(), email, info.isRunning, info.lastIndex, info.errorCode, accInfo.value, cacheEntry, updater);

				if (ima == null) {
					throw new ObjectIsGoneException();
				}

				String combinedUid = ima.getKey();
				// Caches the id, thread id, seen, flagged and answered state, and the filter used
				// for the read.
				TrackingOperations.setCachedTracking(combinedUid, new CachedMessage(IdHolder.of(combinedUid), ima.extra.threadId, ima.seen, ima.flagged2, ima.answeredFlag, cacheEntry));

				id = IdHolder.of(combinedUid);

				Task infoCopy = (Task) info.clone();
				infoCopy.errorCode = -1;
				infoCopy.callback = id;
				info = infoCopy;
			}
		}

		ItemKey record = ItemKey.fromRecord(id);

		Task task;

		// Type-two keys are answered through the account template; others are fetched from the
		// folder that holds them and then marked seen in the session cache.
		if (record.isTypeTwo()) {
			task = AppHelper.applyAccountTemplate(PrefixedUid.fromHolder(id), info);
		} else {
			String path = resolveFolder(id.value);

			OfflineMailboxSession os = (OfflineMailboxSession) getFolder(path);
			task = os.fetchMessage(email, id, flag, info);

			String uid = id.value;
			cacheUpdateFlag(CollectionUtils.arrayOf(new String[] { uid }), Flags.Flag.SEEN, true);
		}

		return task;
	}

	/**
	 * Parses the id and returns the stored message's folder; resolveSearchResult throws
	 * OrphanedSearchResultException when the store no longer has it.
	 */
	private String resolveFolder(String uid) {
		ItemKey key = ItemKey.parse(uid);
		com.elmelia.mailstore.UidRecord sr = resolveSearchResult(key.value);
		return sr.path;
	}

	@Override
	public Task moveMessages(String path, String folder, String[] uids, Task info) throws MessagingException {
		return null;
	}

	@Override
	public void stop() throws MessagingException {
	}

	/**
	 * Local ids have their trackings copied to folderUids, the flag written through MessageDao and
	 * folderUids patched in cache. Other ids are grouped by folder, each session sets the flag on
	 * server uids, and then serverUids are patched in cache.
	 */
	@Override
	public Task setFlags(String path, String[] uids, Flags.Flag flag, boolean value, Task info) throws MessagingException {

		operationLock.begin();
		try {
			ParsedKeys sr = ItemKey.parseAll(uids);

			if (!CollectionUtils.isEmpty(sr.localUids)) {
				TrackingOperations.copyTrackings(sr.localUids, sr.folderUids);
				ServiceLocator.get(MessageDao.class).setFlag(sr.localUids, flag, value);
				cacheUpdateFlag(sr.folderUids, flag, value);
			}

			if (!CollectionUtils.isEmpty(sr.uids)) {
				Collection<MessageGroup> groups = groupUids(sr.uids);
				for (MessageGroup gr : groups) {
					// Swaps search ids for the matching search uids before the session call. With
					// uids ["a","b"] and serverUids ["x","y"], group ["b"] becomes ["y"].
					restoreUids(gr, sr);
					OfflineMailboxSession os = (OfflineMailboxSession) getFolder(gr.folder);
					os.setFlags(path, toArray(gr.uids), flag, value, info);
				}
				cacheUpdateFlag(sr.serverUids, flag, value);
			}

			// Returns only the ids passed in, as labels.
			Task task = new Task();
			task.labels = uids;

			return task;
		} finally {
			operationLock.end();
		}
	}

	/**
	 * Dispatches on info.type to the uid listing or spam reclassification; any other type throws
	 * RuntimeException.
	 */
	@Override
	public Task saveAttachment(final Task info) throws MessagingException {
		if (info.type == TaskType.GetUids) {
			return getUidList(info);
		} else if (info.type == TaskType.UpdateSpamClassification) {
			return updateSpamClassification(info);
		} else {
			throw new RuntimeException("Not supported. " + info.type);
		}
	}

	private Task updateSpamClassification(final Task info) {
		ParsedKeys sr = ItemKey.parseAll(info.labels);

		if (!CollectionUtils.isEmpty(sr.localUids)) {

		}

		if (!CollectionUtils.isEmpty(sr.uids)) {
			// Ids are grouped by stored folder, and each folder session receives a
			// spam-classification task for the combined id, with every id joined to "1" by
			// ItemKey.join.
			Collection<MessageGroup> groups = groupByFolder(findSearchResults(sr.uids));
			for (MessageGroup gr : groups) {
				String folder = gr.folder;
				List<String> lst = gr.uids;
				String[] uids = new String[lst.size()];
				for (int i = 0; i < uids.length; i++) {
					uids[i] = ItemKey.join("1", lst.get(i));
				}
				OfflineMailboxSession os = (OfflineMailboxSession) getFolder(folder);
				// A failing folder is logged and skipped, so the remaining folders are still
				// updated.
				try {
					Task task = MailTasks.updateSpamClassification(combinedInboxId, uids, info.spamResult);
					os.saveAttachment(task);
				} catch (MessagingException e) {
					Track.it(e);
				}
			}
		}

		return MailTaskFactory.recreateOfType(info);
	}

	/**
	 * Builds one MessageGroup per distinct path and keeps uid and server name at the same index.
	 * Example: records (a,F1,x), (b,F2,y), (c,F1,z) give F1 with uids [a,c] and serverUids [x,z],
	 * and F2 with [b] and [y]; group order follows the hash map, not the input.
	 */
	private Collection<MessageGroup> groupByFolder(List<UidRecord> items) {
		Map<String, MessageGroup> groups = CollectionUtils.newHashMap();

		for (UidRecord sr : items) {
			MessageGroup group = groups.get(sr.path);
			if (group == null) {
				group = new MessageGroup();
				groups.put(sr.path, group);
			}

			group.folder = sr.path;
			group.uids.add(sr.uid);
			group.serverUids.add(sr.name);
		}

		return groups.values();
	}

	/**
	 * With a search, the search lists the uids; otherwise the store lists raw uids for all
	 * accounts under info.tag and the combined filter.
	 */
	private Task getUidList(Task info) {
		if (info.folderCache != null) {
			return MailSearch.fetchUids(info);
		} else {
			List<String> list = searchCache.searchRawUidsForAccounts(getUids(), info.tag, getFilter(), info.isRunning, info.lastIndex);
			Task task = new Task(info.type);
			task.uids = list;
			return task;
		}
	}

	private FolderOption createFolderQuery() {
		FolderOption option = new FolderOption();
		option.folderId = combinedInboxId;
		option.hidden = false;
		option.pinned = false;
		option.locked = true;
		return option;
	}

	/**
	 * Count for the combined id, taken from syncSupport's cache.
	 */
	private LookupResult getAccountInfo(Task task) {
		return syncSupport.lookup(combinedInboxId, task.isRunning, task.lastIndex);
	}

	final String[] getUids() {
		return uidStore.getAccountNames();
	}

	/**
	 * Builds a record with uid set to the given id, path to the message's folder and name to its
	 * server uid, the shape groupByFolder reads.
	 */
	private UidRecord resolveSearchResult(String uid) {
		OfflineMailboxMessage ima = (OfflineMailboxMessage) searchCache.findByIdString(uid);
		if (ima == null) {
			throw new OrphanedSearchResultException();
		}
		UidRecord sr = new UidRecord();
		sr.uid = uid;
		sr.path = ima.folderName;
		sr.name = ima.uid;
		return sr;
	}

	private List<UidRecord> findSearchResults(String[] uids) {
		return searchCache.getMessagesByIds(uids);
	}

	private MailOperations getFolder(String path) {
		return folderCache.find(path);
	}

	/**
	 * Drops the cached count, then broadcasts a change for the combined folder under the owning
	 * account's email.
	 */
	private void updateVersionedFolder() {
		Track.it("[combined] updateVersionedFolder", "Dev");

		syncSupport.invalidate(combinedInboxId);

		AppHelper.broadcastChange(account.email, combinedInboxId);
	}

	private boolean isCurrentAccount(String email) {
		return StringUtils.equals(account.email, email);
	}

	private boolean isCombinedFolder(String folderId) {
		return StringUtils.equals(folderId, combinedInboxId);
	}

	/**
	 * FolderSyncSource reaches getUids and getFilter through this.
	 */
	final CombinedInbox getOwner() {
		return this;
	}

	/**
	 * Filter for the owning account's combined folder, shared by range reads, counts and the uid
	 * listing.
	 */
	final CountQuery getFilter() {
		return MailUtils.getCacheEntry(account.email, combinedInboxId);
	}

	private Collection<MessageGroup> groupUids(String[] elmeliaUids) {
		List<com.elmelia.mailstore.UidRecord> result = findSearchResults(elmeliaUids);
		return groupByFolder(result);
	}

	private String[] toArray(List<String> uids) {
		return CollectionUtils.toArray(uids, String.class);
	}

	/**
	 * Also reached from FlagsListener for flag changes on the combined folder; the joined trace
	 * text is built only when that trace channel is on.
	 */
	protected void cacheUpdateFlag(String[] uids, Flags.Flag type, boolean value) {
		if (Track.isEnabled("UpdateFlags")) {
			Track.me("UpdateFlags", "Combined inbox. cacheUpdateFlag. %s = %s, %s", type, value, StringUtils.join(uids, ", "));
		}

		for (String uid : uids) {
			updater.updateFlags(uid, type, value);
		}
	}

	private static void log(String format, Object... args) {
		String prefix = "ci.gbn";
		MailUtils.printf(prefix, format, args);
	}

	/**
	 * Quadratic in group size times search id count; every match in uids is replaced.
	 */
	private void restoreUids(final MessageGroup gr, ParsedKeys sr) {
		for (int i = 0; i < gr.uids.size(); i++) {
			for (int j = 0; j < sr.uids.length; j++) {
				if (CollectionUtils.areEqual(gr.uids.get(i), sr.uids[j])) {
					gr.uids.set(i, sr.serverUids[j]);
				}
			}
		}
	}

	/**
	 * Same replacement as restoreUids: each id found in sr.uids becomes the serverUids entry at
	 * that index, and ids not found stay as they are.
	 */
	private void mapToLocal(final MessageGroup gr, ParsedKeys sr) {
		for (int i = 0; i < gr.uids.size(); i++) {
			for (int j = 0; j < sr.uids.length; j++) {
				if (CollectionUtils.areEqual(gr.uids.get(i), sr.uids[j])) {
					gr.uids.set(i, sr.serverUids[j]);
				}
			}
		}
	}

}
