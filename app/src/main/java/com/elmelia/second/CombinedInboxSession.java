/*
 * Serves a combined inbox as a mail channel whose messages live in several accounts. Reads use a
 * cached count and MessageLoader index lookups over the account ids from ExchangeAccountsCache.
 * Deletes, flag changes, moves, snoozes and spam updates split prefixed uids: plain uids go to
 * AppHelper directly, while search uids are grouped by the email field of their stored references
 * and forwarded as per-account requests. Listeners registered in the constructor clear the
 * OfflineSessionCache and invalidate and rebroadcast the combined paths when search criteria, sort
 * options or message lists change, and they copy flag changes into that cache. A BusyCounter
 * shared by deleteMessages and the list-change listener holds back refreshes until the last
 * overlapping delete finishes, and that delete then does the refresh itself.
 */
package com.elmelia.second;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.utils.CommandFactory;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.MailRequests;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.IdHolder;
import com.elmelia.MailActions;
import com.elmelia.MessageSummary;
import com.elmelia.FlagsTracing;
import com.elmelia.ParsedUids;
import com.elmelia.PrefixedUid;
import com.elmelia.SyncPolicy;
import com.elmelia.Task;
import com.elmelia.TaskType;
import com.elmelia.checks.FolderNames;
import com.elmelia.tracking.CachedMessage;
import com.elmelia.counters.FolderCounter;
import com.elmelia.tracking.TrackingOperations;
import com.elmelia.cache.UnreadCounter;
import com.elmelia.eventing.EventBus2;
import com.elmelia.exceptions.ObjectIsGoneException;
import com.elmelia.exceptions.OrphanedSearchResultException;
import com.elmelia.filter.CountQuery;
import com.elmelia.filter.FilterListener;
import com.elmelia.filter.SearchCriteria;
import com.elmelia.filter.SortModeListener;
import com.elmelia.filter.SortOptions;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.AccountRecord;
import com.elmelia.offline.CachedValue;
import com.elmelia.offline.FlagChangeListener;
import com.elmelia.offline.OfflineSession;
import com.elmelia.offline.OfflineSessionCache;
import com.elmelia.offline.PendingSyncTask;
import com.elmelia.offline2.AddressBook;
import com.elmelia.offline2.MessageInfo;
import com.elmelia.mailstore.OfflineMessageStore;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.search.SearchHelper;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.mail.Flags;
import javax.mail.MessagingException;

public class CombinedInboxSession extends UnsupportedChannel {

	/**
	 * One group from groupByFolder: uids collects each reference's name and otherUids its label in
	 * the same order, so index i in both lists belongs to the same reference.
	 */
	private static class FolderUids {
		public String folderName;
		public List<String> uids = CommonHelpers.newArrayList();
		public List<String> otherUids = CommonHelpers.newArrayList();
	}

	private EventBus2 eventBus = new EventBus2();
	private AccountRecord account;

	private EventBus eventManager;
	private OfflineMessageStore offlineStore;

	private ProviderCache folderCache;
	private ExchangeAccountsCache folderSource;
	private MessageLoader searcher;
	private CombinedInboxFolders combinedFolders;
	private OfflineSessionCache syncQueue;
	/**
	 * Unread counter that setFlags brackets with beginUpdate and endUpdate around each flag
	 * change.
	 */
	private UnreadCounter lock;

	/**
	 * Counts the deleteMessages calls now running; while it is nonzero the list-change listener
	 * drops its events.
	 */
	private BusyCounter activity = new BusyCounter();
	
	public CombinedInboxSession(AccountRecord account) {
		super();
		this.account = account;
		eventManager = ServiceLocator.getService(EventBus.class);
		offlineStore = ServiceLocator.getService(OfflineMessageStore.class);
		folderCache = ServiceLocator.getService(ProviderCache.class);
		folderSource = ServiceLocator.getService(ExchangeAccountsCache.class);
		searcher = new MessageLoader();
		// The anonymous subclass routes the cache's abstract hooks back to this session through
		// self(), because inside the anonymous class "this" is the cache.
		combinedFolders = new CombinedInboxFolders() {
			@Override
			protected CountQuery getFolder(String fullPath) {
				return self().findFolder(fullPath);
			}

			@Override
			protected String[] createCache() {
				return self().getFolderIds();
			}
		};
		syncQueue = new OfflineSessionCache(eventManager);
		lock = AppHelper.getUnreadCounter();
		// Called last, so every field the listeners touch is already assigned.
		registerListeners();
	}

	/**
	 * Parses the prefixed uid and returns the account name of the stored message for the bare uid;
	 * createSearchResult throws OrphanedSearchResultException if the store has no such message.
	 */
	private String lookupFolderName(String uid) {
		PrefixedUid prefixedUid = PrefixedUid.parse(uid);
		String actualUid = prefixedUid.uid;
		AddressBook.Address2 refs = createSearchResult(actualUid);
		return refs.email;
	}

	/**
	 * Groups references by their email field and keeps uid/label pairs together; for example refs
	 * (a, x@m, L1), (b, y@m, L2), (c, x@m, L3) give two groups, x@m with uids [a, c] and y@m with
	 * uids [b].
	 */
	private Collection<FolderUids> groupByFolder(List<AddressBook.Address2> light) {
		Map<String, FolderUids> folders = CommonHelpers.newHashMap();
		for (AddressBook.Address2 l : light) {
			String email = l.email;
			FolderUids folderUids = folders.get(email);
			if (folderUids == null) {
				folderUids = new FolderUids();
				folders.put(email, folderUids);
			}
			// Set again on every pass, but it always equals the map key, so the value is the same
			// for every reference in a group.
			folderUids.folderName = email;
			folderUids.uids.add(l.name);
			folderUids.otherUids.add(l.label);
		}
		return folders.values();
	}

	/**
	 * Reads the stored references for the given search uids; the grouping code uses their email,
	 * name and label fields.
	 */
	private List<AddressBook.Address2> findSearchResults(String[] uids) {
		List<AddressBook.Address2> light = offlineStore.readSenderRefs(uids);
		return light;
	}

	/**
	 * Replaces, in place, each uid that equals searchUids[i] with searchTargets[i]; for each j
	 * every i is tried against the current value, so a replaced uid that equals a later search uid
	 * is replaced again.
	 */
	private void renameTargets(FolderUids folderUids, ParsedUids parsed) {
		for (int j = 0; j < folderUids.uids.size(); j++) {
			for (int i = 0; i < parsed.searchUids.length; i++) {
				String uid = folderUids.uids.get(j);
				String origUid = parsed.searchUids[i];
				String targetUid = parsed.searchTargets[i];
				if (CommonHelpers.equalsNullable(uid, origUid)) {
					folderUids.uids.set(j, targetUid);
				}
			}
		}
	}

	private static void logDebug(String format, Object... args) {
		AppHelper.logDiagnostic("ci.gbn", format, args);
	}

	/**
	 * Builds new prefixed uids by joining "1" with each raw uid in the group; the result has the
	 * same length and order as folderUids.uids.
	 */
	private String[] getUids(FolderUids folderUids) {
		List<String> uids = folderUids.uids;
		String[] targetUids = new String[uids.size()];

		for (int i = 0; i < targetUids.length; i++) {
			String uid = uids.get(i);
			String prefixedUid = PrefixedUid.join("1", uid);
			targetUids[i] = prefixedUid;
		}
		return targetUids;
	}

	/**
	 * Builds a reference whose name is the given key, whose email is the stored message's account
	 * name and whose label is its folder name; a missing message throws
	 * OrphanedSearchResultException instead of returning null.
	 */
	private AddressBook.Address2 createSearchResult(String composite) {
		MessageInfo info = offlineStore.findMessage(composite);
		if (info == null) {
			throw new OrphanedSearchResultException();
		}

		AddressBook.Address2 refs = new AddressBook.Address2();
		refs.name = composite;
		refs.email = info.accountName;
		refs.label = info.folderName;
		return refs;
	}

	private Collection<FolderUids> groupUidsByFolder(String[] composites) {
		List<AddressBook.Address2> references = findSearchResults(composites);
		return groupByFolder(references);
	}

	/**
	 * Maps each uid in the group that matches a search uid to its paired search target, in place;
	 * uids with no match stay unchanged.
	 */
	private void restoreUids(FolderUids folderUids, ParsedUids parsed) {
		for (int j = 0; j < folderUids.uids.size(); j++) {
			for (int i = 0; i < parsed.searchUids.length; i++) {
				String uid = folderUids.uids.get(j);
				String origUid = parsed.searchUids[i];
				if (CommonHelpers.equalsNullable(uid, origUid)) {
					folderUids.uids.set(j, parsed.searchTargets[i]);
				}
			}
		}
	}

	private String[] toArray(List<String> uids) {
		return CommonHelpers.toArray(uids, String.class);
	}

	/**
	 * Looks up the per-account channel in ProviderCache; every caller casts the result to
	 * OfflineSession.
	 */
	private Channel getFolderCache(String folderName) {
		return folderCache.get(folderName);
	}

	private void registerListeners() {
		eventManager.subscribe(eventBus, new PairListener() {
			@Override
			public void onPair(String email, String path) {
				// ignored while a delete is in progress
				if (activity.isBusy()) {
					return;
				}
				onMessagesListChanged(email, path);
			}
		});
		eventManager.subscribe(eventBus, new FilterListener() {
			@Override
			public void onChanged(SearchCriteria searchCriteria) {
				onSearchCriteriaChanged(searchCriteria);
			}
		});

		eventManager.subscribe(eventBus, new SortModeListener() {
			@Override
			public void onChanged(SortOptions sortOptions) {
				onSortOptionsChanged(sortOptions);
			}
		});

		eventManager.subscribe(eventBus, new FlagChangeListener() {
			@Override
			public void onFlagsChanged(String email, String folder, String[] uids, Flags.Flag flag, boolean newValue) {
				// Only flag changes reported for the fixed combined folder id are copied into
				// syncQueue; changes for any other folder are ignored.
				if (CommonHelpers.equalsNullable(folder, "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}")) {
					FlagsTracing.logFlagChange("OnCacheUpdateFlagRequest > Combined Inbox", email, folder, uids, flag, newValue);
					// The indent is lowered for the nested trace and restored in finally, even if
					// the update throws.
					FlagsTracing.decreaseIndent();
					try {
						onFlagsUpdatedInSent(uids, flag, newValue);
					} finally {
						FlagsTracing.increaseIndent();
					}
				}
			}
		});
	}

	/**
	 * Case-insensitive comparison with the email of this session's account.
	 */
	private boolean isCombinedInbox(String email) {
		return StringUtils.equalsIgnoreCase(account.email, email);
	}

	/**
	 * The single folder entry that listFolders returns: it carries the fixed id as its label, is
	 * enabled, and is neither checked nor visible.
	 */
	private MessageSummary createCombinedSettings() {
		MessageSummary mbx = new MessageSummary();
		mbx.label = "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}";
		mbx.checked = false;
		mbx.visible = false;
		mbx.enabled = true;
		return mbx;
	}

	/**
	 * A prefix match, so the bare id and sub-paths such as the "/1" path used in
	 * refreshCombinedFolder both count as combined.
	 */
	private boolean isCombinedPath(String path) {
		return StringUtils.startsWith(path, "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");
	}

	private CountQuery findFolder(String path) {
		return AppHelper.getMailboxInfo(account.email, path);
	}

	private String[] getFolderIds() {
		return folderSource.getAccountIds();
	}

	/**
	 * Invalidates the cached counts for both the "/1" path and the bare id, then broadcasts a
	 * change for each under this account's email.
	 */
	private void refreshCombinedFolder() {
		Track.it("[combined] updateVersionedFolder", "Dev");
		combinedFolders.invalidate("{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}/1");
		combinedFolders.invalidate("{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");
		AppHelper.broadcastChange(account.email, "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}/1");
		AppHelper.broadcastChange(account.email, "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");
	}

	/**
	 * The value comes from combinedFolders, keyed by task.tag, includeHidden and maxCount; its
	 * computeValue counts over getFolderIds() using the folder from findFolder.
	 */
	private CachedValue getSyncState(Task originalTask) {
		return combinedFolders.getValue(originalTask.tag, originalTask.includeHidden, originalTask.maxCount);
	}

	/**
	 * Lets the anonymous CombinedInboxFolders call this session's private findFolder and
	 * getFolderIds.
	 */
	private CombinedInboxSession self() {
		return this;
	}

	/**
	 * Search tasks (mailbox set) are answered by SearchHelper. Otherwise the offline store selects
	 * uids for task.tag across all account ids, with includeHidden and maxCount passed through,
	 * and they are returned in a new task of the same type.
	 */
	private Task getMessageUids(Task task) {
		Task originalTask = task;
		if (originalTask.mailbox != null) {
			return SearchHelper.getUids(originalTask);
		}

		List<String> uids = offlineStore.selectUidsForFolder(getFolderIds(), originalTask.tag, findFolder(originalTask.tag), originalTask.includeHidden, originalTask.maxCount);

		Task response = new Task(originalTask.type);
		response.uids = uids;
		return response;
	}

	/**
	 * Drops the cached count for task.tag and broadcasts the change; the reply is a copy of the
	 * request.
	 */
	private Task invalidatePath(Task task) {
		combinedFolders.invalidate(task.tag);
		AppHelper.broadcastChange(account.email, task.tag);
		return MailRequests.copyRequest(task);
	}

	/**
	 * Forwards only search uids: each account group gets a snooze for the fixed id, with its
	 * prefixed uids and task.date, through loadMessageByName. The first failure stops the loop,
	 * and failures that are not MessagingException are wrapped in one.
	 */
	private Task snoozeMessages(Task task) throws MessagingException {
		ParsedUids parsed = PrefixedUid.parseAll(task.labels);

		CommonHelpers.isNotEmptyArray(parsed.plainUids);

		if (CommonHelpers.isNotEmptyArray(parsed.searchUids)) {

			Collection<FolderUids> byFolder = groupByFolder(findSearchResults(parsed.searchUids));
			for (FolderUids f : byFolder) {

				Task task2 = CommandFactory.snooze("{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}", getUids(f), task.date);

				try {
					AppHelper.loadMessageByName(f.folderName, task2);
				} catch (MessagingException e) {
					// Rethrown unchanged so that the broader catch below does not wrap it a second
					// time.
					throw e;
				} catch (Exception e) {
					throw new MessagingException(e);
				}
			}
		}

		return MailRequests.copyRequest(task);
	}

	/**
	 * Moves search uids account by account after mapping them to their targets; with no search
	 * uids the request is returned as a copy and nothing is moved.
	 */
	private Task updateMessages(Task task) throws MessagingException {
		ParsedUids parsed = PrefixedUid.parseAll(task.labels);

		if (!CommonHelpers.isNotEmptyArray(parsed.searchUids)) {
			return MailRequests.copyRequest(task);
		}

		Collection<FolderUids> folders = groupUidsByFolder(parsed.searchUids);

		for (FolderUids folderUids : folders) {
			restoreUids(folderUids, parsed);
		}

		// A failure for one account stops the loop, so groups already sent stay moved and later
		// groups are never sent.
		for (FolderUids folderUids : folders) {
			Task task2 = CommandFactory.moveWithOptions(CommonHelpers.toArray(folderUids.uids, String.class), task.tag, task.parentPath, task.destination, task.isRetry, task.isLoaded, task.isMarked);

			try {
				AppHelper.loadMessageByName(folderUids.folderName, task2);
			} catch (MessagingException e) {
				throw e;
			} catch (Exception e) {
				throw new MessagingException(e);
			}
		}

		return MailRequests.copyRequest(task);
	}

	/**
	 * Delegates to AppHelper.copyForRetry with all account ids and the folder for task.tag.
	 */
	private Task getIndexByUid(Task task) {
		return AppHelper.copyForRetry(task, getFolderIds(), findFolder(task.tag), null);
	}

	/**
	 * Search tasks are counted by SearchHelper using the mailbox name; otherwise the cached
	 * combined count for task.tag is returned.
	 */
	@Override
	public Task getFolderItemCount(Task task) throws MessagingException {
		if (task.mailbox != null) {
			return SearchHelper.executeSearch(null, task.mailbox.name);
		}
		CachedValue value = getSyncState(task);
		return MailRequests.countRequest(value.value);
	}

	/**
	 * Resolves index m within the cached count to a stored message, records it for tracking and
	 * copies its metadata onto the response; no match throws ObjectIsGoneException. The finally
	 * block closes the trace entries on every path, including the early search return.
	 */
	@Override
	public Task getMessageByIndex(String folder, int m, Task task0) throws MessagingException, ObjectIsGoneException {

		Task response;

		Track.me("Delete", "combined, getByMsgNo, %s =>", m);

		try {
			Track.it("getByMsgNo => (msgno = " + m + ")", "Sync");

			logDebug("1, m = %s", m);

			if (task0.mailbox != null) {
				return SearchHelper.executeSearch(task0, null);
			}

			CachedValue value = getSyncState(task0);
			CountQuery scopeFolder = findFolder(folder);

			MessageInfo info = searcher.getByIndexInRange(getFolderIds(), folder, task0.includeHidden, task0.maxCount, m, value.value, scopeFolder, syncQueue);
			if (info == null) {
				throw new ObjectIsGoneException();
			}

			// The cache key serves as both the tracking key and the uid of the response.
			String resultKey = new String(info.getCacheKey());

			TrackingOperations.trackMessage(resultKey, info);

			response = ChannelUtils.buildRequest(info.toMimeMessage(), m, IdHolder.of(resultKey));
			response.createdAt = info.localDate;

			// Response fields carry message metadata here: targetFolder holds the account name,
			// count the importance, isStarred and isDeleted the two receipt flags, path the item
			// class and value the snippet.
			response.targetFolder = info.accountName;
			response.messageRefs = info.messageIds;
			response.count = info.importance;
			response.spamResult = info.spamPrevious;

			response.date = info.lastModified;
			response.isStarred = info.deliveryReceipt;
			response.isDeleted = info.readReceipt;
			response.path = info.itemClass;
			response.value = info.tagLine;
			Track.me("Snippet", "CombinedInboxSessoin / getByMsgNo() / snippet = '%s'", info.tagLine);

		} finally {
			logDebug("1, m = %s, finally", m);
			Track.it("getByMsgNo <= ", "Sync");
			Track.me("Delete", "combined, getByMsgNo, %s <=", m);
		}

		return response;
	}

	/**
	 * With an empty uid, task.errorCode is used as an index to find the message, through search or
	 * the cached range, and a clone of the task gets errorCode -1 and the found uid as its
	 * callback. Remote prefixed uids go to applyAccountTemplate; local ones are fetched from their
	 * account's connection and then marked seen in syncQueue.
	 */
	@Override
	public Task getMessage(String folder, IdHolder uid, boolean raw, Task task) throws MessagingException, ObjectIsGoneException {
		Track.me("GetByUid", "Combined inbox. getByUid, uid = %s, msgno = %s, %s", uid, task.errorCode, folder);

		CountQuery scopeFolder = findFolder(folder);
		// Set before any clone, so the caller's task also keeps this tag.
		task.tag = "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}";

		IdHolder uidHolder = uid;
		if (IdHolder.isEmpty(uidHolder)) {
			if (task.mailbox != null) {
				Task task2 = SearchHelper.executeSearch(task, null);
				task = (Task) task.clone();
				task.errorCode = -1;
				task.callback = task2.callback;
				uidHolder = task2.callback;
			} else {
				CachedValue value = getSyncState(task);
				MessageInfo info = searcher.getByIndexInRange(getFolderIds(), "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}", task.includeHidden, task.maxCount, task.errorCode, value.value, scopeFolder, syncQueue);
				if (info == null) {
					throw new ObjectIsGoneException();
				}

				String resultKey = info.getCacheKey();

				// Records the thread id, the seen, flagged and answered states, and the scope
				// folder under the cache key.
				TrackingOperations.trackEntry(resultKey, new CachedMessage(IdHolder.of(resultKey), info.messageIds.threadId, info.seen, info.flagged, info.answered, scopeFolder));

				uidHolder = IdHolder.of(resultKey);
				task = (Task) task.clone();
				task.errorCode = -1;
				task.callback = uidHolder;
			}
		}

		PrefixedUid prefixed = PrefixedUid.fromHolder(uidHolder);
		if (prefixed.isRemote()) {
			return AppHelper.applyAccountTemplate(prefixed, task);
		} else {
			// lookupFolderName returns the stored message's account name, which selects the
			// connection to fetch from.
			String accountId = lookupFolderName(uidHolder.value);
			Channel cache = AppHelper.getServiceConnection(accountId, false);

			Task response = AppHelper.executeSafely(cache, task);

			onFlagsUpdatedInSent(CommonHelpers.arrayOf(uidHolder.value), Flags.Flag.SEEN, true);
			return response;
		}
	}

	/**
	 * Always returns exactly one entry, the combined folder; path is only passed through to the
	 * reply.
	 */
	@Override
	public Task listFolders(String path, Task task) throws MessagingException {
		MessageSummary[] folders = new MessageSummary[] { createCombinedSettings() };
		return MailRequests.getFoldersRequest(path, folders);
	}

	/**
	 * Arguments other than task are ignored; updateMessages reads the uids, target and options
	 * from the task.
	 */
	@Override
	public Task moveMessages(String path, String targetPath, String[] uids, Task task) throws MessagingException {
		return updateMessages(task);
	}

	/**
	 * task.tag is replaced by the fixed id, and the incoming value is kept only to decide
	 * whether unread counters are invalidated. The busy counter makes list-change events wait
	 * until every overlapping delete has finished.
	 */
	@Override
	public Task deleteMessages(String path, String[] uids, String trashFolder, SyncPolicy policy, Task task) throws MessagingException {

		String initValue = task.tag;
		task.tag = "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}";

		// Incremented before any work and decremented in finally, so the count stays balanced even
		// when a delete throws.
		activity.increment();
		try {

			ParsedUids parsed = PrefixedUid.parseAll(uids);

			// Plain uids are handled locally according to policy, separately from the search uids
			// below.
			if (CommonHelpers.isNotEmptyArray(parsed.plainUids)) {
				AppHelper.applyFolderOperation(parsed.plainUids, policy);
			}

			if (CommonHelpers.isNotEmptyArray(parsed.searchUids)) {

				Collection<FolderUids> folders = groupUidsByFolder(parsed.searchUids);

				for (FolderUids folderUids : folders) {
					restoreUids(folderUids, parsed);
				}

				// DeviceOnly marks the messages deleted in the offline store and, under
				// FolderCounter.LOCK, records a delete and a move to the drafts path for each
				// account; it then flushes pending sync and notifies each account session for both
				// paths. Other policies forward an ordinary delete to each account's session with
				// that account's trash folder.
				if (policy == SyncPolicy.DeviceOnly) {

					synchronized (FolderCounter.LOCK) {
						offlineStore.markDeletedOnPhone(parsed.searchUids);

						for (FolderUids folderUids : folders) {
							TrackingOperations.onDeleteByUser(folderUids.folderName, "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}", folderUids.uids);
							TrackingOperations.onMoveTo(folderUids.folderName, FolderNames.DRAFTS_FOLDER_PATH, folderUids.uids);
						}
					}

					// The flush runs outside the lock, after every tracking record has been
					// written.
					ServiceLocator.getService(PendingSyncTask.class).flush();

					for (FolderUids folderUids : folders) {
						OfflineSession session = (OfflineSession) getFolderCache(folderUids.folderName);
						session.notifyDisplay("{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");
						session.notifyDisplay(FolderNames.DRAFTS_FOLDER_PATH);
					}
				} else {

					for (FolderUids folderUids : folders) {
						OfflineSession session = (OfflineSession) getFolderCache(folderUids.folderName);

						AccountPreferences options = AccountPreferences.load(folderUids.folderName);

						MailActions.requireNonNull(folderUids.folderName);
						MailActions.requireNonNull(session);
						MailActions.requireNonNull(options);

						session.deleteMessages("{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}", toArray(folderUids.uids), options.trashFolder, policy, task);
					}
				}

				boolean notify = FolderNames.isRootChildId(initValue);

				if (notify) {
					synchronized (FolderCounter.LOCK) {
						TrackingOperations.invalidateAll();
					}
				}
			}

			// The reply lists the uids as given, prefixes included.
			return MailRequests.deleteRequest(uids);
		} finally {
			activity.decrement();
			// Only the delete that brings the count back to zero clears syncQueue and refreshes,
			// which also covers list-change events dropped while deletes overlapped.
			if (activity.isIdle()) {
				syncQueue.clearAll();
				refreshCombinedFolder();
			}
		}
	}

	/**
	 * Plain uids get their tracking pairs copied to the targets and their flags set through
	 * AppHelper, then syncQueue is updated under the target uids. Search uids are grouped by
	 * account, mapped to their targets and sent to each account session under the fixed id, then
	 * syncQueue is updated for every search target. The reply carries the original uids.
	 */
	@Override
	public Task setFlags(String folder, String[] uids, Flags.Flag flag, boolean value, Task task) throws MessagingException {
		FlagsTracing.logFlagChange("Combined inbox. updateFlag", "combined-inbox@", folder, uids, flag, value);
		FlagsTracing.decreaseIndent();
		try {
			String initValue = task.tag;
			task.tag = "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}";

			// beginUpdate is always paired with endUpdate by the inner finally, even if a session
			// call throws.
			lock.beginUpdate();
			try {

				ParsedUids parsed = PrefixedUid.parseAll(uids);

				if (CommonHelpers.isNotEmptyArray(parsed.plainUids)) {
					TrackingOperations.copyTrackingPairs(parsed.plainUids, parsed.plainTargets);
					AppHelper.setMessageFlags(parsed.plainUids, flag, value);
					onFlagsUpdatedInSent(parsed.plainTargets, flag, value);
				}

				if (CommonHelpers.isNotEmptyArray(parsed.searchUids)) {
					Collection<FolderUids> folders = groupUidsByFolder(parsed.searchUids);
					for (FolderUids folderUids : folders) {
						renameTargets(folderUids, parsed);
						OfflineSession session = (OfflineSession) getFolderCache(folderUids.folderName);
						session.setFlags("{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}", toArray(folderUids.uids), flag, value, task);
					}
					onFlagsUpdatedInSent(parsed.searchTargets, flag, value);

					boolean notify;
					// Decided from the tag the caller passed, not from the fixed id that replaced
					// it.
					notify = FolderNames.isRootChildId(initValue);

					if (notify) {
						synchronized (FolderCounter.LOCK) {
							TrackingOperations.invalidateAll();
						}
					}
				}

				Task r = new Task();
				r.labels = uids;
				return r;
			} finally {
				lock.endUpdate();
			}
		} finally {
			FlagsTracing.increaseIndent();
		}
	}

	/**
	 * Empty, like open and commit; the session holds no connection of its own.
	 */
	@Override
	public void disconnect() throws MessagingException {
	}

	/**
	 * Only criteria for this account's email on a combined path clear the cache and refresh; other
	 * changes are ignored.
	 */
	protected void onSearchCriteriaChanged(SearchCriteria searchCriteria) {
		if (isCombinedInbox(searchCriteria.email) && isCombinedPath(searchCriteria.path)) {
			syncQueue.clearAll();
			refreshCombinedFolder();
		}
	}

	protected void onSortOptionsChanged(SortOptions sortOptions) {
		if (isCombinedInbox(sortOptions.email) && isCombinedPath(sortOptions.path)) {
			syncQueue.clearAll();
			refreshCombinedFolder();
		}
	}

	/**
	 * Reacts only to the exact fixed path, compared case-insensitively, so sub-paths are ignored,
	 * unlike in isCombinedPath; the email must also be one of the combined account ids before the
	 * cache is cleared and refreshed.
	 */
	protected void onMessagesListChanged(String email, String path) {
		Track.it("[combined] onMessagesListChanged, email = " + email + ", path = " + path, "Dev");

		if (!StringUtils.equalsIgnoreCase(path, "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}")) {
			return;
		}

		boolean suspect = false;
		String[] supportedEmails = getFolderIds();
		for (String e : supportedEmails) {
			if (StringUtils.equalsIgnoreCase(e, email)) {
				suspect = true;
				break;
			}
		}

		if (suspect) {
			syncQueue.clearAll();
			refreshCombinedFolder();
		}
	}

	/**
	 * Applies the flag change to each uid in syncQueue; an empty array changes nothing.
	 */
	protected void onFlagsUpdatedInSent(String[] uids, Flags.Flag flag, boolean value) {
		for (String uid : uids) {
			syncQueue.updateFlag(uid, flag, value);
		}
	}

	@Override
	public void open() throws MessagingException {
	}

	@Override
	public void commit() throws MessagingException {
	}

	/**
	 * Dispatches the five task types this channel handles itself; any other type throws
	 * RuntimeException naming the type.
	 */
	@Override
	public Task execute(Task task) throws MessagingException {
		Task response;
		if (task.type == TaskType.InvalidatePath) {
			response = invalidatePath(task);
		} else if (task.type == TaskType.GetUids) {
			response = getMessageUids(task);
		} else if (task.type == TaskType.UpdateSpamClassification) {
			response = updateSpamClassification(task);
		} else if (task.type == TaskType.Snooze) {
			response = snoozeMessages(task);
		} else if (task.type == TaskType.GetIndexByUid) {
			response = getIndexByUid(task);
		} else {
			throw new RuntimeException("Not supported. " + task.type);
		}
		return response;
	}

	/**
	 * Sends each account group a spam update for the fixed id with its prefixed uids and
	 * task.spamResult. A MessagingException from one account is logged and the loop goes on,
	 * whereas snooze and move stop at the first failure.
	 */
	private Task updateSpamClassification(Task task) {
		ParsedUids parsed = PrefixedUid.parseAll(task.labels);

		CommonHelpers.isNotEmptyArray(parsed.plainUids);

		if (CommonHelpers.isNotEmptyArray(parsed.searchUids)) {

			Collection<FolderUids> byFolder = groupByFolder(findSearchResults(parsed.searchUids));
			for (FolderUids f : byFolder) {

				String accountId = f.folderName;
				String[] folder = getUids(f);

				OfflineSession cache = (OfflineSession) getFolderCache(accountId);

				try {
					Task t1 = CommandFactory.updateSpamClassification("{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}", folder, task.spamResult);
					cache.execute(t1);
				} catch (MessagingException e) {
					Track.it(e);
				}
			}
		}

		return MailRequests.copyRequest(task);
	}

	/**
	 * Every method is synchronized on the counter, so concurrent deletes and the listener see one
	 * consistent count; isBusy and isIdle are always opposites.
	 */
	private static class BusyCounter {

		private int count;

		public synchronized void decrement() {
			count--;
		}

		public synchronized void increment() {
			count++;
		}

		public synchronized boolean isIdle() {
			return count == 0;
		}

		public synchronized boolean isBusy() {
			return count != 0;
		}
	}
}
