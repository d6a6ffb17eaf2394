/*
 * Runs one account's IMAP session on top of ChannelBase. connect acquires three pooled connections
 * (inbox, secondary, folders) from the injected ConnectionPool, reads the IDLE and UIDPLUS
 * capabilities and, when change monitoring is on, starts watching the store's subscribed folders.
 * Most message requests go through openFolder. It picks a connection by path, reopens a closed
 * folder and, when the folder object changes, attaches a message-count listener and an
 * IdleMonitor. Count events schedule a delayed expunge and resync. Messages are addressed by keys
 * parsed as MessageUid and checked against the folder's UIDVALIDITY. setCacheFactory must be
 * called before connect, and disconnect tears listeners and connections down.
 */
package com.elmelia.second.imap;

import com.jalnetor.commons.DelayedAction;
import com.jalnetor.commons.debug.InstanceTracker;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.CommandFactory;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.EmailDomains;
import com.jalnetor.commons.utils.ExceptionUtils2;
import com.jalnetor.commons.utils.MailRequests;
import com.jalnetor.commons.utils.MessageConverter;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.AccountComponents;
import com.elmelia.ConnectionPool;
import com.elmelia.DeviceEvents;
import com.elmelia.EmailCallback;
import com.elmelia.Extractors;
import com.elmelia.IdHolder;
import com.elmelia.IndexUtils;
import com.elmelia.InstanceRegistry;
import com.elmelia.KeyedCache;
import com.elmelia.MailboxState;
import com.elmelia.MessageInfo;
import com.elmelia.MessageSummary;
import com.elmelia.PairCallback;
import com.elmelia.PooledConnection;
import com.elmelia.SyncPolicy;
import com.elmelia.StoragePaths;
import com.elmelia.Strings;
import com.elmelia.Task;
import com.elmelia.TaskType;
import com.elmelia.ImapSearchCache;
import com.elmelia.checks.FolderNames;
import com.elmelia.checks.MailUtils;
import com.elmelia.connection.ConnectionManager;
import com.elmelia.dispatch.ServiceFacade;
import com.elmelia.drafts.DraftsLog;
import com.elmelia.attachments.preload.ImapSaveAttachmentCommand;
import com.elmelia.eventing.EventBus2;
import com.elmelia.exceptions.MessageNotFoundOnServerException;
import com.elmelia.exceptions.NotSupportedException;
import com.elmelia.exceptions.ObjectIsGoneException;
import com.elmelia.filter.FilterListener;
import com.elmelia.filter.SearchCriteria;
import com.elmelia.helpers.AppHelper;
import com.elmelia.lookup.MessageLookup;
import com.elmelia.models.Account;
import com.elmelia.models.Attachment2;
import com.elmelia.models.FolderOptions;
import com.elmelia.models.FolderOptionsStore;
import com.elmelia.offline2.AddressBook;
import com.elmelia.mailstore.OfflineMessageStore;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.priority.MessagePriority;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.second.ChannelBase;
import com.elmelia.second.ChannelUtils;
import com.elmelia.second.MessageUid;
import com.elmelia.second.PageRange;
import com.elmelia.second.SyncRegistry;
import com.elmelia.spam.SpamClassifier;
import com.elmelia.sync.MatchResult;
import com.elmelia.sync.MessageUids;
import com.sun.mail.iap.CommandFailedException;
import com.sun.mail.imap.AppendUID;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.IMAPMessage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessageRemovedException;
import javax.mail.MessagingException;
import javax.mail.event.MessageCountEvent;
import javax.mail.event.MessageCountListener;
import javax.mail.internet.MimeMessage;
import javax.mail.search.MessageIDTerm;
import javax.mail.search.OrTerm;
import javax.mail.search.SearchTerm;

public class ImapSession extends ChannelBase {
	/**
	 * Source of every PooledConnection here. It is set only through setCacheFactory, so it must be
	 * set before connect, releaseCache or disconnect run.
	 */
	private ConnectionPool cacheFactory;

	/**
	 * Acquired in connect under the keys "inbox", "secondary" and "folders". getCacheFor routes
	 * special folders to inboxCache and unwatched ones to secondaryCache, while foldersCache
	 * serves the root folder and folder create and rename.
	 */
	private PooledConnection inboxCache;
	private PooledConnection secondaryCache;
	private PooledConnection foldersCache;

	/**
	 * Copied from ConnectionManager.shouldMonitorChanges in connect. When false, special and
	 * watched folders get no listeners in updateFolderIfChanged and refreshIdleState does nothing.
	 */
	private boolean idleEnabled;
	/**
	 * Per-path connections for watched folders, keyed by the subscribed URI from getCacheKey, so
	 * paths that map to the same key share one connection. closeFolder removes and releases
	 * entries.
	 */
	private HashMap<String, PooledConnection> cachesByPath = new HashMap<String, PooledConnection>();
	/**
	 * Filled by watchPath from the subscription store and kept in step with it by
	 * syncWatchedFolders. getCacheFor and commit read it.
	 */
	private HashSet<String> watchedPaths = new HashSet<String>();
	private Capabilities capabilities = new Capabilities();

	private EventBus2 eventManager = new EventBus2();

	/**
	 * Listener, folder and IdleMonitor per listened path. isListening compares the stored folder
	 * by identity, so a reopened folder object gets a fresh registration.
	 */
	private HashMap<String, IdleRegistration> folderListeners = new HashMap<String, IdleRegistration>();

	/**
	 * Last folder object openFolder returned per path; an identity change here is what triggers
	 * startListening.
	 */
	private HashMap<String, Folder> openFolders = new HashMap<String, Folder>();

	/**
	 * One DelayedAction per path, created lazily and reused for every later count event on that
	 * path.
	 */
	private HashMap<String, DelayedAction> expungeTasks = new HashMap<String, DelayedAction>();

	/**
	 * Search-result caches per path for folders with a pending criteria. onMessageChanged drops
	 * the entry so the next count or index lookup rebuilds it.
	 */
	private HashMap<String, ImapSearchCache> messageCaches = new HashMap<String, ImapSearchCache>();

	/**
	 * Holds a MessageUid per user and folder that markSeenIfNeeded checks; markSeenOnOtherDevice
	 * stores null for it afterwards.
	 */
	private KeyedCache syncManager;

	private ServiceFacade idler;

	private FolderOptionsStore subscriptionStore;

	private OfflineMessageStore uidStore;

	/**
	 * Result of the constructor's host check. When true, deleteMessages flags and expunges
	 * messages one at a time instead of in one batch.
	 */
	private boolean isSpecialHost;

	private SyncRegistry folderStateCache;

	/**
	 * Pulls shared services from ServiceLocator and registers the event-bus listeners. No
	 * connection is opened until connect.
	 */
	public ImapSession(Account account, ProviderSettings providerSettings) {
		super(account, providerSettings);

		InstanceTracker.track(this);

		syncManager = ServiceLocator.get(KeyedCache.class);

		idler = new ServiceFacade(userName);
		subscriptionStore = ServiceLocator.get(FolderOptionsStore.class);
		uidStore = ServiceLocator.get(OfflineMessageStore.class);
		isSpecialHost = EmailDomains.isAolAddress(userName, providerSettings.host);
		folderStateCache = ServiceLocator.get(SyncRegistry.class);

		subscribeToEvents();
	}

	/**
	 * Maps a server folder to a MessageSummary row. label is the full name, with INBOX in any case
	 * replaced by a fixed identifier. value is the short name, and checked says whether the folder
	 * can hold subfolders (forced false in short keep-alive mode). enabled says whether it holds
	 * messages, visible whether it is selectable, and tooltip is the hierarchy separator as text.
	 */
	private MessageSummary toFolderInfo(Folder folder) throws MessagingException {
		MessageSummary r = new MessageSummary();

		r.label = folder.getFullName();
		if ("INBOX".equalsIgnoreCase(r.label)) {
			r.label = "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}";
		}

		r.value = folder.getName();
		if (isShortKeepAlive) {
			r.checked = false;
		} else {
			r.checked = MailUtils.canHoldFolders(folder);
		}
		r.enabled = MailUtils.canHoldMessages(folder);
		r.visible = MailUtils.isSelectableFolder(folder);

		char separator = folder.getSeparator();
		r.tooltip = CommonHelpers.stringOf(separator);
		return r;
	}

	/**
	 * Resolves a number inside a filtered search result. IndexUtils.stepBack maps messageNumber
	 * onto the result count of the cache's current version, then that version's message is fetched
	 * and its details are loaded.
	 */
	private Message loadMessageByNumber(int messageNumber, Folder folder, ImapSearchCache cache)
			throws MessagingException {
		int version = cache.getVersion();
		int realMessageNumber = IndexUtils.stepBack(messageNumber, cache.getMessageCount(version), 3);
		Message message = cache.getMessage(version, realMessageNumber);
		processMessages(folder, arrayOf(message));
		return message;
	}

	/**
	 * Returns the first message with the given Message-ID header. It returns null when nothing
	 * matches, when the search fails (logged as a warning) or when the account is on yandex.ru,
	 * where no search is sent. listMessages treats null as absent and appends.
	 */
	private Message findMessageByMessageId(IMAPFolder folder, String messageIdValue) throws MessagingException {
		Message message;
		if (isYandexAccount()) {
			// Search by Message-ID is skipped for Yandex accounts.
			message = null;
		} else {

			MailUtils.canHoldMessages(folder);

			try {
				Message[] messages = folder.search(new MessageIDTerm(messageIdValue));
				message = CommonHelpers.firstOrNullArray(messages);
			} catch (MessagingException e) {
				Track.it(ExceptionUtils2.getStackTrace(e), "Warning");
				message = null;
			}
		}
		return message;
	}

	/**
	 * Parses the key into uidValidity and uid. A different folder UIDVALIDITY means stored UIDs no
	 * longer name the same messages, so it throws rather than fetch a wrong one. A UID with no
	 * message gives null.
	 */
	private Message getMessageByUid(Folder folder, String mailMessageKey) throws MessagingException {
		IMAPFolder f = (IMAPFolder) folder;

		MessageUid muid = MessageUid.parse(mailMessageKey);
		if (f.getUIDValidity() != muid.uidValidity) {
			throw new RuntimeException("Uid validity check failed.");
		}

		Message message = f.getMessageByUID(muid.uid);
		return message;
	}

	/**
	 * Writes the message to a new UUID-named file in the temp directory and reopens it as a
	 * MimeMessage, so the result is a file-backed copy rather than the live IMAP message. Write
	 * failures surface as MessagingException, read failures as RuntimeException.
	 */
	private MimeMessage toMimeMessage(Folder folder, Message message) throws MessagingException {
		String fileName = String.format("%s/%s", StoragePaths.getTmpDir(), AppHelper.newUuid());
		// Any file already at that name is removed before writing.
		AppHelper.deleteFile(new File(fileName));

		try {
			AppHelper.writeMessageToPath(message, fileName);
		} catch (IOException e) {
			throw new MessagingException(null, e);
		}

		try {
			MimeMessage m = AppHelper.openMessage(fileName, true);
			return m;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Called when the tracked message is gone or already seen. It notifies EmailCallback listeners
	 * with the user name and stores null as the tracked UID. It then queues a background command
	 * that sets SEEN on the thread ids the offline store returns for that UID.
	 */
	private void markSeenOnOtherDevice(String folderName, MessageUid muid) {
		DeviceEvents.Event e = new DeviceEvents.Event();
		e.type = DeviceEvents.EventType2.ReadOnOtherDevice;
		e.folderName = userName;
		e.uid = folderName;
		eventBus.listenerOf(EmailCallback.class).onEvent(userName);

		syncManager.put(userName, folderName, null);

		String[] messageIds = uidStore.selectThreadIds(userName, folderName, stringArray(muid.toString()));
		idler.addTaskNoCallback(CommandFactory.updateFlag(folderName, messageIds, Flags.Flag.SEEN, true));
	}

	/**
	 * Checks the UID tracked for this folder. A message missing from the server, or one whose SEEN
	 * flag is set there, triggers markSeenOnOtherDevice. Nothing happens when no UID is tracked.
	 */
	private void markSeenIfNeeded(String folderName, IMAPFolder folder) throws MessagingException {
		MessageUid muid = syncManager.get(userName, folderName);
		if (muid == null) {
		} else {
			IMAPMessage message = (IMAPMessage) folder.getMessageByUID(muid.uid);

			if (message == null) {
				markSeenOnOtherDevice(folderName, muid);
			} else {
				// Drops cached flags so getFlags asks the server again and sees changes made by
				// other clients.
				message.invalidateFlags();

				if (message.getFlags().contains(Flags.Flag.SEEN)) {
					markSeenOnOtherDevice(folderName, muid);
				}
			}
		}
	}

	/**
	 * Batch-fetches message details through AppHelper before callers read them.
	 */
	private void processMessages(Folder folder, Message... messages) throws MessagingException {
		AppHelper.fetchMessageDetails(folder, messages);
	}

	private boolean isSeen(Message message) throws MessagingException {
		Flags flags = message.getFlags();
		boolean isSeen = flags.contains(Flags.Flag.SEEN);
		return isSeen;
	}

	private MessageSummary[] toFolderInfos(Folder[] folders) throws MessagingException {
		MessageSummary[] items = new MessageSummary[folders.length];
		for (int i = 0; i != items.length; ++i) {
			Folder folder = folders[i];
			MessageSummary info = toFolderInfo(folder);
			items[i] = info;
		}
		return items;
	}

	private static <T> T[] arrayOf(T... objects) {
		return objects;
	}

	/**
	 * Builds one OR search over all Message-IDs, so the server is asked once, and returns the
	 * formatted keys of the matches. No match gives an empty array, and the result can be shorter
	 * than the input when some ids are missing.
	 */
	private String[] findUidsByMessageIds(IMAPFolder folder, List<String> messageIds) throws MessagingException {
		SearchTerm[] terms = new SearchTerm[messageIds.size()];
		for (int i = 0; i < terms.length; i++) {
			SearchTerm term = new MessageIDTerm(messageIds.get(i));
			terms[i] = term;
		}

		OrTerm term = new OrTerm(terms);
		Message[] messages = folder.search(term);

		String[] uids;

		if (CommonHelpers.isNullOrEmptyArray(messages)) {
			uids = new String[0];
		} else {
			uids = new String[messages.length];
			for (int i = 0; i < messages.length; i++) {
				Message m = messages[i];
				uids[i] = MessageUid.formatUid(folder, m);
			}
		}
		return uids;
	}

	private String[] stringArray(String... strings) {
		return strings;
	}

	/**
	 * Parses every key and rejects the whole batch if any key's UIDVALIDITY differs from the
	 * folder's. The UIDs are then fetched together through getMessagesByUid, which sorts them and
	 * drops missing ones, so the result may be shorter than keys and not in key order.
	 */
	private Message[] getMessagesByKeys(IMAPFolder folder, String[] keys) throws MessagingException {
		long[] muids = new long[CommonHelpers.lengthOf(keys)];
		int i = 0;
		for (String key : keys) {
			MessageUid muid = MessageUid.parse(key);
			if (folder.getUIDValidity() != muid.uidValidity) {
				throw new RuntimeException("Uid validity check failed.");
			}

			muids[i++] = muid.uid;
		}

		return getMessagesByUid(folder, muids);
	}

	private String getMessageId(Folder folder, Message message) throws MessagingException {
		return MessageUids.toKey((IMAPFolder) folder, message);
	}

	/**
	 * Acts only when the folder object differs from the one last stored for the path. Special and
	 * watched folders get listeners only when idleEnabled is set; other folders get them unless
	 * isHidden says the path is hidden. Example: a reopened special folder with idleEnabled false
	 * is stored but not listened to.
	 */
	private void updateFolderIfChanged(String path, IMAPFolder folder) throws MessagingException {
		Folder previousFolder = openFolders.get(path);
		if (previousFolder != folder) {
			openFolders.put(path, folder);
			if (isSpecialFolder(path) || isWatched(path)) {
				if (idleEnabled) {
					startListening(path, folder);
				}
			} else if (!isHidden(path)) {
				startListening(path, folder);
			}
		}
	}

	private boolean shouldRefresh(SearchCriteria criteria) {
		return AppHelper.isNotReady(criteria);
	}

	private boolean isUnseen(Message message) throws MessagingException {
		return !isSeen(message);
	}

	/**
	 * Wraps an existing message's UIDVALIDITY and UID as an AppendUID, so listMessages reports an
	 * already-present message the same way as a new append. Null in gives null out.
	 */
	private AppendUID getAppendUid(Message message) throws MessagingException {
		AppendUID appendUid;
		if (message == null) {
			appendUid = null;
		} else {
			IMAPFolder folder = (IMAPFolder) message.getFolder();
			long uidValidity = folder.getUIDValidity();
			long uid = folder.getUID(message);
			appendUid = new AppendUID(uidValidity, uid);
		}
		return appendUid;
	}

	private void clearFolderCache(String path, Folder folder) throws MessagingException {
		AppHelper.broadcastChange(userName, path);
	}

	/**
	 * closeFolder first clears any earlier registration for the path. Then a count listener and,
	 * when the server has IDLE, an IdleMonitor are attached, and the folder is synced once.
	 */
	private void startListening(String path, Folder folder) throws MessagingException {
		if (!isListening(path, folder)) {
			closeFolder(path);

			IdleRegistration entry = new IdleRegistration();
			entry.folder = folder;
			entry.listener = addCountListener(path, folder);
			entry.monitor = createSyncTask(path, folder);
			folderListeners.put(path, entry);

			syncFolder(path, folder);
		}
	}

	private boolean isListening(String folderName, Folder folder) {
		IdleRegistration r = folderListeners.get(folderName);
		return r != null && r.folder == folder;
	}

	/**
	 * Returns an unopened folder handle from the root, with a root-folder id resolving to INBOX.
	 * Here it is used only for copy targets.
	 */
	private Folder getFolderByPath(String path) throws MessagingException {
		if (FolderNames.isRootFolderId(path)) {
			Folder folder = getRootFolder().getFolder("INBOX");
			return folder;
		} else {
			Folder folder = getRootFolder().getFolder(path);
			return folder;
		}
	}

	private MessageCountListener addCountListener(String path, Folder folder) {
		MessageCountListener handler = createCountListener(path);
		folder.addMessageCountListener(handler);
		return handler;
	}

	/**
	 * Registers two listeners on the shared bus under eventManager. Filter changes for this
	 * account invalidate that path's search cache. (email, path) pair events for this account
	 * resync watched folders against the subscription store. Emails are compared to userName
	 * ignoring case.
	 */
	private void subscribeToEvents() {
		eventBus.register(eventManager, new FilterListener() {
			@Override
			public void onChanged(SearchCriteria criteria) {
				if (isSameAccount(criteria.email)) {
					onMessageChanged(criteria);
				}
			}
		});

		eventBus.register(eventManager, new PairCallback() {
			@Override
			public void onEvent(String email, String path) {
				if (!isSameAccount(email)) {
					return;
				}

				refreshIdleState(path);
			}
		});
	}

	/**
	 * Delegates to ImapSaveAttachmentCommand, which receives this session, with trace lines around
	 * the call.
	 */
	private void saveAttachment(Task request) throws MessagingException, IOException, ObjectIsGoneException {
		Track.me("Embedded", "[ImapSession] onSaveAttachment()");
		Track.it("ImapSession, SaveAttachment", "Attachments");

		new ImapSaveAttachmentCommand(this, request).execute();

		Track.me("Embedded", "[ImapSession] onSaveAttachment() / done");
	}

	/**
	 * Root, trash and spam folders. They share inboxCache and are synced by posting an event
	 * rather than through AppHelper.processMessage.
	 */
	private boolean isSpecialFolder(String path) {
		return FolderNames.isRootFolderId(path) || FolderNames.isTrashFolder(path) || FolderNames.isSpamFolder(path);
	}

	/**
	 * Picks the pooled connection for a path: special folders use inboxCache, watched paths get
	 * their own connection, and everything else shares secondaryCache.
	 */
	private PooledConnection getCacheFor(String path) {
		if (isSpecialFolder(path)) {
			return inboxCache;
		} else if (isWatched(path)) {
			return getOrCreateCache(path);
		} else {
			return secondaryCache;
		}
	}

	private static MailboxState getMessageData(Task request) {
		return request == null ? null : request.mailbox;
	}

	/**
	 * Copies the keys first because closeFolder removes entries from folderListeners during the
	 * loop.
	 */
	private void closeAllListeners() {
		ArrayList<String> keys = new ArrayList<String>(folderListeners.keySet());
		for (String path : keys) {
			closeFolder(path);
		}
	}

	/**
	 * Lists every folder with the "*" pattern, records the server's hierarchy delimiter for the
	 * user and returns the whole tree.
	 */
	private Task listAllFolders() throws MessagingException {
		IMAPFolder root = getRootFolder();
		Folder[] folders = root.list("*");

		AppHelper.setHierarchyDelimiter(userName, new StringBuilder().append(root.getSeparator()).toString());
		return MailRequests.getFoldersHierarchyRequest(toFolderInfos(folders));
	}

	/**
	 * Looks up the request's selected Message-IDs in the sent folder named in the account
	 * preferences.
	 */
	private Task appendSentMessage(Task r) throws MessagingException {
		IMAPFolder folder = openFolder(AccountPreferences.load(userName).sentFolder);
		Task response = new Task(TaskType.XXX);
		response.messages = MessageLookup.findByMessageIds(folder, r.selectedIds);
		return response;
	}

	private boolean isHidden(String path) {
		return FolderNames.isCandidate(userName, path, false);
	}

	/**
	 * Takes the newest INBOX message (the highest message number), converts it and drains each
	 * stream in its recipients list in 512 KiB chunks, discarding the bytes. The shared file store
	 * lock is held throughout and released in finally; IO errors become MessagingException.
	 */
	private Task testMessageLoad(Task r) throws MessagingException {
		IMAPFolder folder = openFolder("INBOX");
		Message m = folder.getMessage(folder.getMessageCount());
		MessageConverter converter = new MessageConverter();

		try {
			MessageInfo message = converter.convertJavaMessage(m);

			AppHelper.sharedFileStore.lock();
			try {
				for (Attachment2 a : message.recipients) {
					InputStream s = a.stream;
					try {
						byte[] bytes = new byte[524288];
						while (true) {
							int readCount = s.read(bytes);
							if (readCount <= 0)
								break;
						}
					} finally {
						s.close();
					}
				}
			} finally {
				AppHelper.sharedFileStore.unlock();
			}
		} catch (IOException e) {
			throw new MessagingException(e);
		}
		return new Task(r.type);
	}

	/**
	 * Root folder handle from the folders connection; listing and path lookups start here.
	 */
	private IMAPFolder getRootFolder() throws MessagingException {
		IMAPFolder folder = (IMAPFolder) foldersCache.getFolder("/");
		return folder;
	}

	/**
	 * startListening is called directly because openFolder starts listening only when the folder
	 * object changed, and for special or watched paths only with idleEnabled.
	 */
	private void subscribeFolder(String path) throws MessagingException {
		Folder folder = openFolder(path);
		startListening(path, folder);
	}

	private List<String> getSubscribedFolders() {
		return subscriptionStore.getSubscribedPaths(userName);
	}

	/**
	 * Undoes startListening for one path. It detaches the count listener, stops the IdleMonitor
	 * when one exists, releases the path's pooled connection and forgets the registration. A path
	 * with no registration is left alone.
	 */
	private void closeFolder(String path) {
		IdleRegistration entry = folderListeners.get(path);
		if (entry != null) {
			if (entry.folder != null) {
				entry.folder.removeMessageCountListener(entry.listener);
			}

			if (entry.monitor != null) {
				entry.monitor.stopIdle2();
			}

			releaseCache(path);
			folderListeners.remove(path);
		}
	}

	/**
	 * ConnectionManager from the account's registry entry, or null when the account has none;
	 * connect then leaves idleEnabled false.
	 */
	private ConnectionManager getPreferences() {
		AccountComponents c = getModelContext();
		return c == null ? null : c.getService(ConnectionManager.class);
	}

	private void unsubscribeFolder(String path) throws MessagingException {
		closeFolder(path);
	}

	private AccountComponents getModelContext() {
		return InstanceRegistry.getRegistryEntry(userName);
	}

	/**
	 * Additions and removals both lead to the same delayed expunge and resync for the path.
	 */
	private MessageCountListener createCountListener(String path) {
		return new MessageCountListener() {
			@Override
			public void messagesAdded(MessageCountEvent e) {
				onMessageCountChanged(e, path);
			}

			@Override
			public void messagesRemoved(MessageCountEvent e) {
				onMessageCountChanged(e, path);
			}
		};
	}

	/**
	 * Creates the path's DelayedAction on first use and calls schedule on it for every count
	 * event.
	 */
	private void scheduleExpunge(String path) {
		if (!expungeTasks.containsKey(path)) {
			expungeTasks.put(path, createExpungeTask(path));
		}
		expungeTasks.get(path).schedule();
	}

	private boolean isYandexAccount() {
		return StringUtils.endsWith(userName, "@yandex.ru");
	}

	/**
	 * Runs expungeFolder for the path once the 1000 ms delay ends.
	 */
	private DelayedAction createExpungeTask(final String path) {
		return new DelayedAction(1000L, false) {
			@Override
			public void onTimeout() {
				expungeFolder(path);
			}
		};
	}

	/**
	 * Opens the path, expunges it and resyncs it. It runs from a timer with no caller, so
	 * messaging and illegal-state errors are only logged. An ArrayIndexOutOfBoundsException from
	 * expunge is rethrown wrapped with the host name.
	 */
	private void expungeFolder(String path) {
		try {
			Folder folder = openFolder(path);
			try {
				folder.expunge();
			} catch (ArrayIndexOutOfBoundsException e) {
				throw new RuntimeException(providerSettings.host, e);
			}
			syncFolder(path, folder);
		} catch (MessagingException e) {
			Track.it(e);
		} catch (IllegalStateException e) {
			Track.it(e);
		}
	}

	/**
	 * True only when the store has options for the path and they say online and subscribed;
	 * missing options give false.
	 */
	private boolean shouldUseIdle(String path) {
		FolderOptions options = subscriptionStore.getOptions(userName, path);
		return options != null && options.isOnline() && options.isSubscribed;
	}

	/**
	 * Removes the path's entry by URI key and hands it back to the pool. For a path that never got
	 * its own connection, remove returns null and that null is what the pool receives.
	 */
	private void releaseCache(String path) {
		PooledConnection cache = cachesByPath.remove(getCacheKey(path));
		cacheFactory.release(cache);
	}

	/**
	 * Acquires at most one connection per subscribed URI key and reuses it on later calls.
	 */
	private PooledConnection getOrCreateCache(String path) {
		String cacheKey = getCacheKey(path);

		if (!cachesByPath.containsKey(cacheKey)) {
			cachesByPath.put(cacheKey, cacheFactory.acquire(cacheKey));
		}

		return cachesByPath.get(cacheKey);
	}

	private String getCacheKey(String path) {
		return AppHelper.toSubscribedUri(path);
	}

	private boolean isWatched(String path) {
		return watchedPaths.contains(path);
	}

	private boolean isSameAccount(String email) {
		return StringUtils.equalsIgnoreCase(email, userName);
	}

	/**
	 * Visible folders get null. Others get the mailbox key from AppHelper, which shouldRefresh
	 * then tests to decide whether counts and indexes come from a filtered search cache instead of
	 * the raw folder.
	 */
	private SearchCriteria getPendingChange(String path) {
		return FolderNames.isVisibleFolder(userName, path) ? null : AppHelper.getMailboxKey(userName, path);
	}

	/**
	 * Lazily creates one search cache per folder name; entries stay until onMessageChanged removes
	 * them.
	 */
	private ImapSearchCache getMessageCache(String folderName) {
		if (!messageCaches.containsKey(folderName)) {
			messageCaches.put(folderName, new ImapSearchCache());
		}
		return messageCaches.get(folderName);
	}

	/**
	 * The count comes from one of three sources, tried in order. First, a text search when the
	 * request carries a mailbox: a new cache that goes back in response.mailbox.settings so later
	 * index lookups use the same result. Second, the per-path criteria cache when shouldRefresh
	 * accepts the criteria. Otherwise, the folder's plain message count.
	 */
	@Override
	public Task getFolderItemCount(Task request) throws MessagingException {
		String path = request.subject;

		Folder folder = openFolder(path);
		Task response;
		SearchCriteria criteria = getPendingChange(path);

		if (request.mailbox != null) {
			ImapSearchCache cache = new ImapSearchCache();
			cache.updateText(folder, request.mailbox.name);
			response = MailRequests.openFolderRequest(cache.getMessageCount(cache.getVersion()));
			response.mailbox = new MailboxState();
			response.mailbox.settings = cache;
		} else if (shouldRefresh(criteria)) {
			ImapSearchCache cache = getMessageCache(path);
			cache.update(folder, criteria);
			int count = cache.getMessageCount(cache.getVersion());
			response = MailRequests.openFolderRequest(count);
		} else {
			response = MailRequests.openFolderRequest(folder.getMessageCount());
		}
		return response;
	}

	@Override
	public Task getMessageByIndex(String path, int messageNumber, Task request) throws MessagingException,
			ObjectIsGoneException {

		// A negative number cannot name a message, so it is reported as gone, like an index past
		// the end.
		if (messageNumber < 0) {
			throw new ObjectIsGoneException();
		}

		Folder folder = openFolder(path);
		int messageCount = folder.getMessageCount();
		// PageRange derives start and end from the folder count and messageNumber; only the plain
		// branch uses it, to load that page's details in one batch.
		PageRange pageRange = new PageRange(messageCount, messageNumber);
		try {

			SearchCriteria criteria = getPendingChange(path);
			Message message;

			// A search cache carried in the request takes precedence, so numbering matches the
			// count getFolderItemCount returned with it.
			MailboxState data = getMessageData(request);
			if (data != null) {
				message = loadMessageByNumber(messageNumber, folder, data.settings);
			} else if (shouldRefresh(criteria)) {
				ImapSearchCache cache = getMessageCache(path);
				cache.update(folder, criteria);
				message = loadMessageByNumber(messageNumber, folder, cache);
			} else {
				// The page's details are fetched together, then the requested message is taken by
				// its 1-based JavaMail number.
				Message[] messages = folder.getMessages(pageRange.start, pageRange.end);
				message = folder.getMessage(messageNumber);
				processMessages(folder, messages);
			}

			Task response = new Task();
			response.sourceMessage = message;
			response.targetFolder = userName;
			// Response fields are reused: callback holds the message key, errorCode the requested
			// number, isChecked SEEN, resultFlag ANSWERED and count the priority.
			response.callback = IdHolder.create(getMessageId(folder, message));
			response.errorCode = messageNumber;
			response.isChecked = message.isSet(Flags.Flag.SEEN);
			response.isFlagged = message.isSet(Flags.Flag.FLAGGED);
			response.resultFlag = message.isSet(Flags.Flag.ANSWERED);
			response.count = MessagePriority.getPriority(message);

			// One-element arrays serve as out parameters for the deleted and starred results of
			// checkMessageSecurity.
			boolean[] isDeletedOut = new boolean[1];
			boolean[] isStarredOut = new boolean[1];

			AppHelper.checkMessageSecurity(message, isDeletedOut, isStarredOut);

			response.isStarred = isStarredOut[0];
			response.isDeleted = isDeletedOut[0];

			return response;
		} catch (IndexOutOfBoundsException e) {
			throw new ObjectIsGoneException();
		} catch (MessageRemovedException e) {
			throw new ObjectIsGoneException();
		}
	}

	/**
	 * Without a key, the message is loaded by the number in request.errorCode through
	 * getMessageByIndex, and its gone signal becomes unchecked here. With a key, the message is
	 * fetched by UID, and a missing message throws MessageNotFoundOnServerException.
	 */
	@Override
	public Task getMessage(String path, IdHolder mailMessageKey, boolean checkPeekModeUi, Task request)
			throws MessagingException {
		Task response;

		if (IdHolder.getValue(mailMessageKey) == null) {
			try {
				response = getMessageByIndex(path, request.errorCode, request);
			} catch (ObjectIsGoneException e) {
				throw new RuntimeException(e);
			}
		} else {
			IMAPFolder folder = openFolder(path);
			Message message = getMessageByUid(folder, mailMessageKey.value);
			if (message == null) {
				throw new MessageNotFoundOnServerException();
			}

			IMAPMessage imapMessage = (IMAPMessage) message;
			// In peek mode, reading the body leaves SEEN alone. Without peek, SEEN is set
			// explicitly when it is not already set.
			imapMessage.setPeek(checkPeekModeUi);
			if (!checkPeekModeUi) {
				if (isUnseen(message)) {
					message.setFlag(Flags.Flag.SEEN, true);
				}
			}

			MimeMessage mimeMessage2 = null;
			// With convertToMime the caller gets a file-backed copy instead of the live message;
			// otherwise details are loaded on the live one.
			if (request.convertToMime) {
				mimeMessage2 = toMimeMessage(folder, message);
			} else {
				processMessages(folder, arrayOf(message));
			}

			response = new Task();
			if (mimeMessage2 != null) {
				response.sourceMessage = mimeMessage2;
			} else {
				response.sourceMessage = message;
			}
			response.targetFolder = userName;
			response.callback = mailMessageKey;
			response.errorCode = message.getMessageNumber();
			response.isChecked = message.isSet(Flags.Flag.SEEN);
			response.isFlagged = message.isSet(Flags.Flag.FLAGGED);
			response.resultFlag = message.isSet(Flags.Flag.ANSWERED);
		}
		return response;
	}

	/**
	 * Lists direct children of path with the '%' wildcard. A root id becomes "Inbox" or "INBOX"
	 * depending on short keep-alive mode, and an empty or "/" path lists top-level folders.
	 * Example: path "Work/Projects" with separator '.' gives the pattern "Work.Projects.%".
	 */
	@Override
	public Task listFolders(String path, Task request) throws MessagingException {
		IMAPFolder f = getRootFolder();

		if (FolderNames.isRootFolderId(path)) {
			if (isShortKeepAlive) {
				path = "Inbox";
			} else {
				path = "INBOX";
			}
		}

		String pattern = path.equals("") || path.equals("/") ? "%" : path + "/%";

		pattern = pattern.replace('/', f.getSeparator());
		Folder[] folders = f.list(pattern);

		return MailRequests.getFoldersRequest(path, toFolderInfos(folders));
	}

	/**
	 * Moves by copying, then flagging the source messages DELETED and expunging. Leaving the
	 * account's spam folder first reports the moved Message-IDs to SpamClassifier as non-spam. A
	 * message removed mid-operation is ignored at each step.
	 */
	@Override
	public Task moveMessages(String from, String to, String[] keys, Task request) throws MessagingException {
		IMAPFolder folderFrom = openFolder(from);
		Folder folderTo = getFolderByPath(to);

		Message[] messages = getMessagesByKeys(folderFrom, keys);

		if (FolderNames.isAccountSpamFolder(userName, from)) {
			SpamClassifier.recordNonSpam(CommonHelpers.mapToList(CommonHelpers.asListOrEmpty(messages),
					Extractors.messageId));
		}

		try {
			folderFrom.copyMessages(messages, folderTo);
		} catch (MessageRemovedException e) {
		}
		try {
			folderFrom.setFlags(messages, new Flags(Flags.Flag.DELETED), true);
			folderFrom.expunge();
		} catch (MessageRemovedException e) {
		}

		return MailRequests.moveRequest();
	}


	/**
	 * With a filter list, each entry's label is tried as a key. If its UIDVALIDITY is stale, the
	 * entry's value serves as a Message-ID to find the current UID; with no value the call fails.
	 * Without a filter, request.selectedIds, when present, replace keys through a Message-ID
	 * search. Example: labels A (current) and B (stale, value "<id>") give key A plus whatever UID
	 * "<id>" has now.
	 */
	@Override
	public Task deleteMessages(String pathSource, String[] keys, String pathTarget, SyncPolicy syncMode, Task request)
			throws MessagingException {
		IMAPFolder folderFrom = openFolder(pathSource);

		List<AddressBook.Address2> filter = AppHelper.getFilterList(request);
		if (filter != null) {
			List<String> fallbackMessageIds = CommonHelpers.newArrayList();
			List<String> uids = CommonHelpers.newArrayList();
			for (AddressBook.Address2 a : filter) {
				MessageUid muid = MessageUid.parse(a.label);
				if (folderFrom.getUIDValidity() != muid.uidValidity) {
					if (CommonHelpers.isNotNullOrEmpty(a.value)) {
						fallbackMessageIds.add(a.value);
					} else {
						throw new RuntimeException("Uid validity check failed (and there is no fallback strategy).");
					}
				} else {
					uids.add(a.label);
				}
			}

			if (CommonHelpers.isNotEmptyList(fallbackMessageIds)) {
				String[] fallbackUids = findUidsByMessageIds(folderFrom, fallbackMessageIds);
				for (String uid : fallbackUids) {
					uids.add(uid);
				}
			}
			keys = (String[]) CommonHelpers.toArray(uids, String.class);
		} else {
			if (request != null && request.selectedIds != null) {
				keys = findUidsByMessageIds(folderFrom, request.selectedIds);
			}
		}
		Message[] messages = getMessagesByKeys(folderFrom, keys);

		// A non-empty target that differs from the source turns the delete into copy-then-delete.
		if (!StringUtils.isNullOrEmpty(pathTarget) && !StringUtils.equals(pathSource, pathTarget)) {
			Folder folderTo = getFolderByPath(pathTarget);
			try {
				folderFrom.copyMessages(messages, folderTo);
			} catch (MessageRemovedException e) {
			}
		}

		try {
			// On the special host each message is flagged and expunged by itself; elsewhere all
			// are flagged at once and the expunge below removes them.
			if (isSpecialHost) {
				// delete and expunge one message at a time
				for (Message message : messages) {
					try {
						folderFrom.setFlags(CommonHelpers.asArray(new Message[] { message }),
								new Flags(Flags.Flag.DELETED), true);
						folderFrom.expunge();
					} catch (MessageRemovedException e) {
					}
				}
			} else {
				try {
					folderFrom.setFlags(messages, new Flags(Flags.Flag.DELETED), true);
				} catch (MessageRemovedException e) {
				}
			}
		} catch (MessagingException e) {
			// A failure caused by CommandFailedException is logged, and the method still expunges
			// and reports the keys; other errors propagate.
			if (!ExceptionUtils2.isCausedBy(e, CommandFailedException.class)) {
				throw e;
			}
			Track.it(e);
		}
		folderFrom.expunge();

		// The returned keys are the resolved ones, which can differ from the keys passed in.
		return MailRequests.deleteRequest(keys);
	}

	@Override
	public Task setFlags(String path, String[] keys, Flags.Flag flag, boolean value, Task request)
			throws MessagingException {
		IMAPFolder folder = openFolder(path);
		folder.setFlags(getMessagesByKeys(folder, keys), new Flags(flag), value);
		return MailRequests.updateFlagRequest(keys, flag, value);
	}

	/**
	 * Returns null when the server lacks IDLE; closeFolder checks for that null before stopping a
	 * monitor.
	 */
	protected IdleMonitor createSyncTask(String path, Folder folder) {
		IdleMonitor idleMonitor;
		if (!capabilities.idle) {
			idleMonitor = null;
		} else {
			idleMonitor = new IdleMonitor(userName, path, folder);
			idleMonitor.startIdle();
		}
		return idleMonitor;
	}

	/**
	 * Gets the folder from the connection getCacheFor picks, reopens it through the pool if it is
	 * closed and fetches it again so the open object is returned. Errors here become
	 * SoftConnectException, and updateFolderIfChanged then starts listening when the object is
	 * new.
	 */
	protected IMAPFolder openFolder(String path) throws MessagingException {
		Track.me("X1", "open folder/noop. email=%s, path=%s", userName, "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");
		IMAPFolder folder;
		try {
			PooledConnection cache = getCacheFor(path);
			folder = (IMAPFolder) cache.getFolder(path);

			if (!folder.isOpen()) {
				cache.reopen(path, folder);
				folder = (IMAPFolder) cache.getFolder(path);
			}
		} catch (MessagingException e) {
			throw new SoftConnectException(e);
		}

		updateFolderIfChanged(path, folder);

		return folder;
	}

	/**
	 * Nested finally blocks make the pool close and ChannelBase disconnect even when an earlier
	 * step throws.
	 */
	@Override
	public void disconnect() throws MessagingException {
		Track.me("ConnectionManagement", "[ImapSession] close()");

		try {
			closeAllListeners();
		} finally {
			try {
				cacheFactory.closeAll();
			} finally {
				super.disconnect();
			}
		}
	}

	/**
	 * Broadcasts the change and drops the path's search cache so the next count or index request
	 * rebuilds it.
	 */
	protected void onMessageChanged(SearchCriteria key) {
		AppHelper.broadcastChange(userName, key.path);
		messageCaches.remove(key.path);
	}

	public void setCacheFactory(ConnectionPool cacheFactory) {
		this.cacheFactory = cacheFactory;
	}

	protected void onMessageCountChanged(MessageCountEvent event, String path) {
		scheduleExpunge(path);
	}

	/**
	 * Sorts keys in place, so the caller's array is reordered. UIDs without a message leave null
	 * slots that are removed, so the result can be shorter than keys.
	 */
	public Message[] getMessagesByUid(IMAPFolder folder, long[] keys) throws MessagingException {
		Arrays.sort(keys);

		Message[] messages = folder.getMessagesByUID(keys);

		messages = CollectionUtils.removeNulls(Message.class, messages);

		return messages;
	}

	/**
	 * Uploads request.sourceMessage into request.subject unless a message with the same Message-ID
	 * is already there; a missing Message-ID is rejected before any search. The
	 * move-between-accounts branch only appends and returns a copy request. The other branch sets
	 * SEEN and appends with UID reporting. When the server gives no AppendUID, as without UIDPLUS,
	 * it searches by Message-ID again, and the returned key is formatted from that AppendUID.
	 */
	@Override
	public Task listMessages(Task request) throws MessagingException {
		if (CommonHelpers.equalsNullable("moveBetweenAccounts", request.displayName)) {
			IMAPFolder folder = openFolder(request.subject);
			String messageId = AppHelper.getMessageId((MimeMessage) request.sourceMessage);
			DraftsLog.log("imap.upload(path = %s, message-id = %s)", request.subject, messageId);

			if (messageId == null) {
				throw new RuntimeException("Message-Id should not be 'null'.");
			}

			Message messageByMessageId = findMessageByMessageId(folder, messageId);
			if (messageByMessageId == null) {
				folder.appendMessages(new Message[] { request.sourceMessage });
			}
			DraftsLog.log("imap.upload(path = %s, message-id = %s) => OK", request.subject, messageId);
			return MailRequests.copyRequest(request);
		} else {
			IMAPFolder folder = openFolder(request.subject);
			String messageId = MailUtils.getFirstHeader(request.sourceMessage, "Message-ID");
			DraftsLog.log("imap.upload(path = %s, message-id = %s)", request.subject, messageId);

			if (messageId == null) {
				throw new RuntimeException("Message-Id should not be 'null'.");
			}

			AppendUID appendUid = getAppendUid(findMessageByMessageId(folder, messageId));

			if (appendUid == null) {
				request.sourceMessage.setFlag(Flags.Flag.SEEN, true);

				AppendUID[] appendedId = folder.appendUIDMessages(new Message[] { request.sourceMessage });

				if (appendedId[0] != null) {
					appendUid = appendedId[0];
				} else {
					appendUid = getAppendUid(findMessageByMessageId(folder, messageId));
					if (appendUid == null) {
						throw new RuntimeException("Can't lookup UID by Message-Id.");
					}
				}
			}
			String mailMessageKey = MessageUid.formatAppendUid(appendUid);
			DraftsLog.log("imap.upload(path = %s, message-id = %s) => OK, uid = %s", request.subject, messageId,
					mailMessageKey);
			return MailRequests.mailUploadRequest(IdHolder.create(mailMessageKey));
		}
	}

	/**
	 * Opens only special or watched paths and returns null for every other path.
	 */
	protected IMAPFolder getFolderIfWatched(String path) throws MessagingException {
		if (isSpecialFolder(path) || isWatched(path)) {
			IMAPFolder folder2 = openFolder(path);
			return folder2;
		}
		return null;
	}

	/**
	 * Chooses how a folder is refreshed. Special or hidden paths post an event, online subscribed
	 * paths go through AppHelper.processMessage, and the rest only broadcast a change.
	 */
	protected void syncFolder(String path, Folder folder) throws MessagingException {
		if (isSpecialFolder(path) || isHidden(path)) {
			postEvent(path);
		} else if (shouldUseIdle(path)) {
			AppHelper.processMessage(userName, path, folder);
		} else {
			clearFolderCache(path, folder);
		}
	}

	/**
	 * Creates request.uid under request.subject, using the root when subject is null. When the
	 * server answers "Unsupported type" to a folder that holds both folders and messages, it
	 * retries holding messages only. A false result from create becomes MessagingException.
	 */
	@Override
	public Task createFolder(Task request) throws MessagingException {
		if (request.subject == null) {
			request.subject = "/";
		}

		Folder parent = foldersCache.getFolder(request.subject);
		Folder folder = parent.getFolder(request.uid);
		boolean ok;

		try {
			ok = folder.create(Folder.HOLDS_FOLDERS | Folder.HOLDS_MESSAGES);
		} catch (MessagingException e) {
			if (CommonHelpers.equalsNullable("Unsupported type", e.getMessage())) {
				ok = folder.create(Folder.HOLDS_MESSAGES);
			} else {
				throw e;
			}
		}

		if (!ok) {
			throw new MessagingException(Strings.folderCreateFailed());
		}

		return MailRequests.createFolderRequest(folder.getFullName());
	}

	/**
	 * Opening each folder checks its connection, reopens it if closed and may start listening, and
	 * the sync registry records an attempt per folder. Afterwards the UID tracked for the
	 * fixed-identifier folder is checked for having been seen elsewhere.
	 */
	@Override
	public void commit() throws MessagingException {
		Track.it("noop, " + userName, "Noop");
		IMAPFolder folder = openFolder("{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");
		folderStateCache.markLastAttempt(userName, "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");
		for (String path : watchedPaths) {
			openFolder(path);
			folderStateCache.markLastAttempt(userName, path);
		}
		markSeenIfNeeded("{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}", folder);
	}

	/**
	 * Resyncs watched folders with the subscription store only when idle monitoring is enabled.
	 * Errors are logged because this runs from an event callback.
	 */
	protected void refreshIdleState(String path) {
		if (idleEnabled) {
			try {
				syncWatchedFolders();
			} catch (MessagingException e) {
				Track.it(e);
			}
		}
	}

	public ConnectionPool getCacheFactory() {
		return cacheFactory;
	}

	/**
	 * Closes the folder with expunge before deleting it recursively. A folder that is already
	 * closed throws IllegalStateException, which is ignored.
	 */
	@Override
	public Task deleteFolder(Task request) throws MessagingException {
		Folder folder = openFolder(request.subject);

		try {
			folder.close(true);
		} catch (IllegalStateException e) {
			// it's ok
		}

		if (!folder.delete(true)) {
			throw new MessagingException(Strings.folderOperationFailed());
		}

		return MailRequests.deleteFolderRequest();
	}

	/**
	 * The path is recorded first so that getCacheFor already treats it as watched and gives it its
	 * own connection when subscribeFolder opens it.
	 */
	protected void watchPath(String path) throws MessagingException {
		watchedPaths.add(path);
		subscribeFolder(path);
	}

	/**
	 * Renames request.uid under request.subject to request.text in the same parent; a false result
	 * becomes MessagingException.
	 */
	@Override
	public Task updateFolder(Task request) throws MessagingException {
		Folder parent = foldersCache.getFolder(request.subject);
		Folder folder = parent.getFolder(request.uid);
		Folder renamed = parent.getFolder(request.text);
		if (!folder.renameTo(renamed)) {
			throw new MessagingException(Strings.folderOperationFailed());
		}
		return MailRequests.renamedFolderRequest(renamed.getFullName());
	}

	/**
	 * The three connections must exist before capabilities are read from inboxCache and before
	 * afterOpen runs. Idle monitoring starts only when the account has a ConnectionManager that
	 * asks for it: the fixed-identifier folder is subscribed first, then the store's subscribed
	 * folders. Failures are logged on the Diagnostic channel and rethrown.
	 */
	@Override
	public void connect() throws MessagingException {
		try {
			log("onOpen.1");

			inboxCache = cacheFactory.acquire("inbox");

			log("onOpen.2");

			secondaryCache = cacheFactory.acquire("secondary");

			log("onOpen.3");

			foldersCache = cacheFactory.acquire("folders");

			log("onOpen.4");

			capabilities.idle = inboxCache.hasCapability("IDLE");
			capabilities.uidPlus = inboxCache.hasCapability("UIDPLUS");

			log("onOpen.5");

			afterOpen();

			log("onOpen.6");

			ConnectionManager modelCtx;
			modelCtx = getPreferences();

			log("onOpen.7");

			if (modelCtx != null) {
				log("onOpen.8");

				idleEnabled = modelCtx.shouldMonitorChanges();
				if (idleEnabled) {
					log("onOpen.9");

					subscribeFolder("{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");
					syncWatchedFolders();
				}
			}

			log("onOpen.10");
		} catch (MessagingException e) {
			if (Track.isEnabled("Diagnostic")) {
				Track.it(e);
			}
			throw e;
		} catch (RuntimeException e) {
			if (Track.isEnabled("Diagnostic")) {
				Track.it(e);
			}
			throw e;
		}
	}

	/**
	 * Drops the path from the watched set, then tears down its listener and connection.
	 */
	protected void unwatchPath(String path) throws MessagingException {
		watchedPaths.remove(path);
		unsubscribeFolder(path);
	}

	/**
	 * Dispatches task types that have no dedicated method; unknown types throw
	 * NotSupportedException. IO failures become MessagingException and gone objects become
	 * RuntimeException. Types without their own response get an empty Task of the same type.
	 */
	@Override
	public Task execute(Task request) throws MessagingException {
		try {
			if (request.type == TaskType.PreloadAttachments) {
				ChannelUtils.preloadAttachments(this, request);
			} else if (request.type == TaskType.SaveAttachment) {
				saveAttachment(request);
			} else if (request.type == TaskType.SaveAsEml) {
				ChannelUtils.saveAsEml(this, request);
			} else if (request.type == TaskType.GetFoldersHierarchy) {
				return listAllFolders();
			} else if (request.type == TaskType.XXX) {
				// nothing to do
			} else if (request.type == TaskType.Test1) {
				return testMessageLoad(request);
			} else {
				throw new NotSupportedException();
			}
		} catch (IOException e) {
			throw new MessagingException(null, e);
		} catch (ObjectIsGoneException e) {
			throw new RuntimeException(e);
		}
		return new Task(request.type);
	}

	/**
	 * Brings watchedPaths in line with the store's subscribed list: paths only watched are
	 * unwatched and paths only subscribed are watched. Example: watched {A, B} and subscribed [B,
	 * C] unwatch A and watch C.
	 */
	protected void syncWatchedFolders() throws MessagingException {
		List<String> subscribedFolders = getSubscribedFolders();

		MatchResult diff = AppHelper.compareLists(watchedPaths, subscribedFolders);

		for (String path : diff.leftOnly) {
			unwatchPath(path);
		}
		for (String path : diff.rightOnly) {
			watchPath(path);
		}
	}

	/**
	 * Sends a NOOP through the background ServiceFacade and waits for it; an interrupt is logged
	 * and not rethrown.
	 */
	@Override
	protected void keepAlive() throws MessagingException {
		try {
			idler.syncCall(CommandFactory.noop());
		} catch (InterruptedException e) {
			Track.it(e);
		}
	}

	/**
	 * Server capabilities, read once in connect from inboxCache; idle decides whether IdleMonitors
	 * are created.
	 */
	private static class Capabilities {
		public boolean idle;
		public boolean uidPlus;
	}


}
