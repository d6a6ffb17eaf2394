/*
 * Runs one account's mail channel over IMAP through JavaMail, serving fetch, delete, move, flag,
 * upload and folder requests by resolving each folder id through openFolder. connect takes three
 * pooled stores from the pool given to setFolderCache, records the server's IDLE and UIDPLUS
 * support and, when the account's ConnectionManager asks for change monitoring, starts listening.
 * openFolder sends inbox and sent folders to one store, subscribed (watched) folders to a pooled
 * store per folder, and all others to a secondary store, reopening a folder it finds closed. While
 * listening, each newly seen folder instance gets a tracker holding a count listener and, with
 * IDLE, an idler, and count changes schedule a per-folder delayed refresh. Messages are addressed
 * by MessageUid strings that are checked against the folder's UIDVALIDITY before use.
 */
package com.elmelia.second.imap;

import javax.mail.search.SearchException;
import com.jalnetor.commons.DelayedAction;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.debug.InstanceTracker;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.CollectionUtils2;
import com.jalnetor.commons.utils.EmailDomains;
import com.jalnetor.commons.utils.Exceptions;
import com.jalnetor.commons.utils.MailTaskFactory;
import com.jalnetor.commons.utils.MailTasks;
import com.jalnetor.commons.utils.StringUtils;
import com.elmelia.AccountDescriptor;
import com.elmelia.AccountComponents;
import com.elmelia.InstanceRegistry;
import com.elmelia.StoreConnectionPool;
import com.elmelia.FolderMessageCache;
import com.elmelia.FolderOption;
import com.elmelia.IdHolder;
import com.elmelia.IndexMath;
import com.elmelia.KeyedCache;
import com.elmelia.EmailCallback;
import com.elmelia.PooledFolderStore;
import com.elmelia.SyncPolicy;
import com.elmelia.StoragePaths;
import com.elmelia.Strings;
import com.elmelia.Task;
import com.elmelia.TaskType;
import com.elmelia.attachments.preload.ImapSaveAttachmentCommand;
import com.elmelia.connection.ConnectionManager;
import com.elmelia.drafts.DraftsLog;
import com.elmelia.eventing.EventBus2;
import com.elmelia.exceptions.MessageNotFoundOnServerException;
import com.elmelia.exceptions.NotSupportedException;
import com.elmelia.exceptions.ObjectIsGoneException;
import com.elmelia.helpers.AppHelper;
import com.elmelia.mailbox.MailboxUtils;
import com.elmelia.mailparse.FolderNames;
import com.elmelia.mailparse.MailUtils;
import com.elmelia.mailstore.OfflineMessageStore;
import com.elmelia.models.Account;
import com.elmelia.models.AccountEntry;
import com.elmelia.models.RecordStore;
import com.elmelia.newmail.NewMailFacade;
import com.elmelia.operations.AccountOperation;
import com.elmelia.priority.MessagePriorityHeaders;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.second.BaseChannel;
import com.elmelia.second.ChannelUtils;
import com.elmelia.second.MessageHelper;
import com.elmelia.second.PageRange;
import com.elmelia.second.SyncRegistry;
import com.elmelia.second.MessageUid;
import com.elmelia.filter.SearchCriteria;
import com.elmelia.sync.GenericDiff;
import com.elmelia.tracking.TrackingOperations;
import com.sun.mail.iap.BadCommandException;
import com.sun.mail.iap.CommandFailedException;
import com.sun.mail.imap.AppendUID;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.IMAPMessage;
import com.sun.mail.imap.IMAPMessageCache;

import java.io.File;
import java.io.IOException;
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

public class ImapSession extends BaseChannel {
	/**
	 * Set only through setFolderCache; connect dereferences it straight away, so setFolderCache
	 * must be called before connect.
	 */
	private StoreConnectionPool folderPool;
	/**
	 * Serves the inbox and sent folders, and is the store whose capabilities connect reads.
	 */
	private PooledFolderStore inboxStore;
	/**
	 * Serves every folder that is neither special (inbox or sent) nor watched.
	 */
	private PooledFolderStore secondaryStore;
	/**
	 * Used for the root folder and for listing, creating and renaming folders, never for message
	 * work.
	 */
	private PooledFolderStore foldersStore;
	/**
	 * Set to true only by startListening; while false, updateTrackedFolder does nothing and
	 * onFolderChanged skips syncing.
	 */
	private boolean listening;
	/**
	 * Filled on each connect; idle decides whether openFolderWatch starts an ImapIdler for a
	 * tracked folder.
	 */
	private Capabilities capabilities = new Capabilities();
	/**
	 * Pooled stores for watched folders, keyed by toCacheKey(folderId); filled lazily by
	 * getCachedStore and emptied by releaseStore.
	 */
	private HashMap<String, PooledFolderStore> cachedStores = new HashMap<>();

	/**
	 * Ids of subscribed folders; syncFolders keeps it in step with the record store, and
	 * membership routes a folder to its own store in pickStore.
	 */
	private HashSet<String> watchedFolders = new HashSet<>();
	private EventBus2 eventBus = new EventBus2();
	/**
	 * One tracker per folder id holding the folder instance, its count listener and its idler, so
	 * untrackFolder can undo exactly what trackFolder set up.
	 */
	private HashMap<String, FolderTracker> folderTrackers = new HashMap<>();
	/**
	 * Last folder instance seen per id, so a folder is re-tracked only when openFolder hands back
	 * a different instance, such as after a reopen.
	 */
	private HashMap<String, Folder> lastFolders = new HashMap<>();
	/**
	 * One delayed refresh task per folder id, created on first need and rescheduled on later count
	 * events.
	 */
	private HashMap<String, DelayedAction> refreshTimers = new HashMap<>();
	/**
	 * Message caches for folders whose criteria use the message cache; getFolderItemCount and
	 * getMessage share the same instance per folder id.
	 */
	private HashMap<String, FolderMessageCache> folderBatches = new HashMap<>();

	private KeyedCache uidStore;
	private AccountOperation commandQueue;
	private RecordStore folderModel;
	private OfflineMessageStore messageFinder;

	/**
	 * Set from EmailDomains for this account's email and host; when true deleteMessages flags and
	 * expunges messages one at a time.
	 */
	private boolean expungeOneByOne;

	private SyncRegistry notifier;

	/**
	 * Looks up shared services from ServiceLocator, builds a command queue for this email, and
	 * subscribes the event forwarders as the last step of construction.
	 */
	public ImapSession(Account account, ProviderSettings settings) {
		super(account, settings);
		InstanceTracker.track(this);

		uidStore = ServiceLocator.get(KeyedCache.class);
		commandQueue = new AccountOperation(email);
		folderModel = ServiceLocator.get(RecordStore.class);
		messageFinder = ServiceLocator.get(OfflineMessageStore.class);

		expungeOneByOne = EmailDomains.isAolAccount(email, settings.host);
		notifier = ServiceLocator.get(SyncRegistry.class);
		registerEventListeners();
	}

	/**
	 * Both forwarders are given this session and subscribed against this session's own eventBus.
	 */
	private void registerEventListeners() {
		services.subscribe(eventBus, new MailEventForwarder(this));
		services.subscribe(eventBus, new FolderEventForwarder(this));
	}

	protected void onFolderSettingsChanged(SearchCriteria folder) {
		AppHelper.broadcastChange(email, folder.path);
	}

	/**
	 * Each stage logs a numbered step, so the last step logged shows where a failure happened;
	 * exceptions are tracked when the Diagnostic switch is on and then rethrown unchanged.
	 */
	@Override
	public void connect() throws MessagingException {
		try {
			log("onOpen.1");
			inboxStore = folderPool.acquire("inbox");
			log("onOpen.2");
			secondaryStore = folderPool.acquire("secondary");
			log("onOpen.3");
			foldersStore = folderPool.acquire("folders");
			log("onOpen.4");
			// Capabilities are read from the inbox store only, and the IDLE result then governs
			// the watch for every tracked folder.
			capabilities.idle = inboxStore.hasCapability("IDLE");
			capabilities.uidPlus = inboxStore.hasCapability("UIDPLUS");
			log("onOpen.5");

			registerChannel();
			log("onOpen.6");

			// Null when no registry entry exists for this email, in which case the session
			// connects without listening.
			ConnectionManager connectionManager = getMessageSource();
			log("onOpen.7");
			if (connectionManager != null) {
				log("onOpen.8");
				if (connectionManager.shouldMonitorChanges()) {
					log("onOpen.9");
					startListening();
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
	 * Folders are untracked first, so listeners are removed and idlers stopped before the pool
	 * closes; the nested finally blocks make closeAll and super.disconnect run even if an earlier
	 * step throws.
	 */
	@Override
	public void disconnect() throws MessagingException {
		try {
			closeAllFolders();
		} finally {
			try {
				folderPool.closeAll();
			} finally {
				super.disconnect();
			}
		}
	}

	private void closeAllFolders() {
		// Iterates a copy because untrackFolder removes entries from folderTrackers, and removing
		// while iterating the live key set would throw ConcurrentModificationException.
		for (String folder : new ArrayList<String>(folderTrackers.keySet())) {
			untrackFolder(folder);
		}
	}

	/**
	 * With no key value the message is taken by position from accountOptions.errorCode through
	 * getMessage; otherwise it is looked up by UID. accountOptions is read on both paths, so it
	 * must not be null.
	 */
	@Override
	public Task fetchMessage(String folderId, IdHolder key, boolean isPeek, Task accountOptions) throws MessagingException {
		Task task;
		if (IdHolder.getValue(key) == null) {
			try {
				task = getMessage(folderId, accountOptions.errorCode, accountOptions);
			} catch (ObjectIsGoneException e) {
				throw new RuntimeException(e);
			}
		} else {
			IMAPFolder folder = openFolder(folderId);
			Message message = findMessageByUid(folder, key.value);
			if (message == null) {
				throw new MessageNotFoundOnServerException();
			}

			((IMAPMessage) message).setPeek(isPeek);

			if (!isPeek && isUnseen(message)) {
				message.setFlag(Flags.Flag.SEEN, true);
			}

			MimeMessage mimeMessage = null;
			// With fullContent the whole message is copied to a temp file and reopened, so later
			// reads come from that copy; otherwise the message details are prefetched and the live
			// message is returned.
			if (accountOptions.fullContent) {
				mimeMessage = saveMessageToTempFile(folder, message);
			} else {
				prefetchMessages(folder, message);
			}

			task = new Task();
			if (mimeMessage != null) {
				task.sourceMessage = mimeMessage;
			} else {
				task.sourceMessage = message;
			}
			task.email = email;
			task.callback = key;
			// Carries the message's sequence number in the folder, not the UID held in callback.
			task.errorCode = message.getMessageNumber();
			task.isChecked = message.isSet(Flags.Flag.SEEN);
			task.isFlagged = message.isSet(Flags.Flag.FLAGGED);
			task.resultFlag = message.isSet(Flags.Flag.ANSWERED);
		}
		return task;
	}

	private boolean isSeen(Message message) throws MessagingException {
		return message.getFlags().contains(Flags.Flag.SEEN);
	}

	private boolean isUnseen(Message message) throws MessagingException {
		return !isSeen(message);
	}

	/**
	 * Takes the message at position count from one of three sources: the cache passed in the
	 * options, the folder's own cache when its criteria use one, or the folder itself.
	 * IndexOutOfBoundsException and MessageRemovedException become ObjectIsGoneException, as does
	 * a negative count.
	 */
	@Override
	public Task getMessage(String folderId, int count, Task accountOptions) throws MessagingException, ObjectIsGoneException {
		if (count < 0) {
			throw new ObjectIsGoneException();
		}

		Folder folder = openFolder(folderId);

		int messageCount = folder.getMessageCount();

		// Bounds the block of messages around count that the direct path fetches in one go.
		final PageRange indexRange = new PageRange(messageCount, count);

		try {
			SearchCriteria filterDefaults = getFolderAttributes(folderId);

			Message message;
			AccountDescriptor extras = getExtras(accountOptions);
			if (extras != null) {
				FolderMessageCache batch = extras.provider;
				message = fetchMessageFromBatch(count, folder, batch);
			} else if (isFolderDisabled(filterDefaults)) {
				FolderMessageCache batch = getOrCreateBatch(folderId);
				batch.setFolder(folder, filterDefaults);

				message = fetchMessageFromBatch(count, folder, batch);
			} else {
				// The whole window is prefetched in one call, while the requested message itself
				// is taken by its JavaMail sequence number, which starts at 1.
				Message[] messages = folder.getMessages(indexRange.start, indexRange.end);
				message = folder.getMessage(count);
				prefetchMessages(folder, messages);
			}

			Task task = new Task();
			task.sourceMessage = message;
			task.email = email;
			// The callback is the MessageUid string built from folder and message, the same form
			// findMessageByUid and toMessagesByUid parse back.
			task.callback = IdHolder.of(buildMessageId(folder, message));
			task.errorCode = count;
			// the list places the row by its position, which it reads from index
			task.index = count;
			task.isChecked = message.isSet(Flags.Flag.SEEN);
			task.isFlagged = message.isSet(Flags.Flag.FLAGGED);
			task.resultFlag = message.isSet(Flags.Flag.ANSWERED);
			task.count = MessagePriorityHeaders.getPriority(message);

			// Single-element arrays serve as out-parameters for checkMessageSecurity.
			boolean[] allow = new boolean[1];
			boolean[] skip = new boolean[1];
			AppHelper.checkMessageSecurity(message, allow, skip);
			task.skipNotify = skip[0];
			task.forceRefresh = allow[0];

			return task;
		} catch (IndexOutOfBoundsException e) {
			throw new ObjectIsGoneException();
		} catch (MessageRemovedException e) {
			throw new ObjectIsGoneException();
		}
	}

	/**
	 * Reads the cache's version once and uses it for both the count and the lookup, so the two
	 * refer to the same snapshot even if the cache is rebuilt in between.
	 */
	private Message fetchMessageFromBatch(int count, Folder folder, FolderMessageCache batch) throws MessagingException {
		int version = batch.getVersion();
		int messageCount = batch.getMessageCount(version);
		int messageIndex = IndexMath.previousIndex(count, messageCount, 3);

		Message message = batch.getMessage(version, messageIndex);
		prefetchMessages(folder, message);
		return message;
	}

	private void prefetchMessages(Folder folder, Message... messages) throws MessagingException {
		AppHelper.fetchMessageDetails(folder, messages);
	}

	/**
	 * Writes the message under a new UUID name in the temp directory and opens it from there. A
	 * write failure is wrapped in MessagingException and a reopen failure in RuntimeException.
	 */
	private MimeMessage saveMessageToTempFile(Folder folder, Message message) throws MessagingException {
		String file = String.format("%s/%s", StoragePaths.getTmpDir(), AppHelper.newUuid());
		AppHelper.deleteFile(new File(file));

		try {
			AppHelper.writeMessageToPath(message, file);
		} catch (IOException e) {
			throw new MessagingException(null, e);
		}

		try {
			return AppHelper.openMessage(file, true);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * When accountOptions.uids is present its entries are Message-ID values and replace uids with
	 * the UIDs a search finds. A non-empty movedInto that differs from the source, ignoring case,
	 * gets a copy first. The messages are then flagged deleted and expunged, and the result
	 * reports whatever uids ended up in use.
	 */
	@Override
	public Task deleteMessages(String folderId, String[] uids, String movedInto, SyncPolicy oneItemOnly, Task accountOptions)
			throws MessagingException {
		IMAPFolder folder = openFolder(folderId);

		if (accountOptions != null && accountOptions.uids != null) {
			uids = findUidsByMessageIds(folder, accountOptions.uids);
		}

		Message[] messages = toMessagesByUid(folder, uids);

		if (!StringUtils.isEmpty(movedInto) && !StringUtils.equalsIgnoreCase(folderId, movedInto)) {

			Folder destFolder = getFolderByPath(movedInto);
			folder.copyMessages(messages, destFolder);
		}

		try {
			// In one-by-one mode each message is flagged and expunged on its own; the expunge
			// after the try still runs once more in both modes.
			if (expungeOneByOne) {
				for (Message message : messages) {
					folder.setFlags(CollectionUtils.arrayOf(new Message[] { message }), new Flags(Flags.Flag.DELETED), true);
					folder.expunge();
				}
			} else {
				folder.setFlags(messages, new Flags(Flags.Flag.DELETED), true);
			}
		} catch (MessagingException e) {
			// A CommandFailedException anywhere in the cause chain is tracked and not rethrown, so
			// the expunge and the result still follow; any other failure propagates.
			if (!Exceptions.containsType(e, CommandFailedException.class)) {
				throw e;
			}

			Track.it(e);
		}
		folder.expunge();

		return MailTaskFactory.delete(uids);
	}

	private String buildMessageId(Folder folder, Message message) throws MessagingException {
		MessageUid u = new MessageUid((IMAPFolder) folder, message);
		return u.toString();
	}

	/**
	 * The inbox id becomes the server name, "Inbox" under fast polling and "INBOX" otherwise. An
	 * empty or "/" root lists top-level folders with "%", and any other root lists its direct
	 * children with root + "/%", with '/' then swapped for the server separator, so with '.' the
	 * root "Work/Projects" gives "Work.Projects.%".
	 */
	@Override
	public Task listFolders(String rootFolder, Task options) throws MessagingException {
		IMAPFolder root = getRootFolder();

		if (FolderNames.isInboxId(rootFolder)) {
			if (useFastPolling) {
				rootFolder = "Inbox";
			} else {
				rootFolder = "INBOX";
			}
		}

		Folder[] subfolders = root.list((rootFolder.equals("") || rootFolder.equals("/") ? "%" : rootFolder + "/%")
				.replace('/', root.getSeparator()));
		// the separator AppHelper.joinHierarchy reads, as listAllFolders stores it
		AppHelper.setHierarchyDelimiter(email, String.valueOf(root.getSeparator()));
		return MailTaskFactory.getFolders(rootFolder, toFolderInfos(subfolders));
	}

	private FolderOption[] toFolderInfos(Folder[] subfolders) throws MessagingException {
		FolderOption[] array = new FolderOption[subfolders.length];
		for (int i = 0; i < subfolders.length; i++) {
			array[i] = toFolderInfo(subfolders[i]);
		}
		return array;
	}

	/**
	 * Converts one server folder into a FolderOption, mapping the server's INBOX to the internal
	 * inbox id and setting hidden, locked and pinned from the folder's abilities.
	 */
	private FolderOption toFolderInfo(Folder subfolder) throws MessagingException {
		FolderOption folder = new FolderOption();
		folder.folderId = subfolder.getFullName();
		// the server's INBOX is reported under the internal inbox id
		if ("INBOX".equalsIgnoreCase(folder.folderId)) {
			folder.folderId = "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}";
		}
		folder.displayName = subfolder.getName();

		// Under fast polling hidden is always false; otherwise it follows whether the folder can
		// hold subfolders.
		if (useFastPolling) {
			folder.hidden = false;
		} else {
			folder.hidden = MailUtils.canHoldFolders(subfolder);
		}
		folder.locked = MailUtils.canHoldMessages(subfolder);
		folder.pinned = MailUtils.hasSubfolders(subfolder);
		return folder;
	}

	/**
	 * Only broadcasts a change for the path; the folder argument is not read.
	 */
	private void logFolder(String path, Folder folder) throws MessagingException {
		AppHelper.broadcastChange(email, path);
	}

	/**
	 * Reports a folder's message count using the same three sources getMessage uses. When the
	 * options carry a folder cache, a new cache is bound by its name and handed back in
	 * task.folderCache, so getMessage calls given that descriptor read the same snapshot.
	 */
	@Override
	public Task getFolderItemCount(Task accountOptions) throws MessagingException {
		Task task;

		Folder folder = openFolder(accountOptions.tag);
		SearchCriteria folderAttributes = getFolderAttributes(accountOptions.tag);

		if (accountOptions.folderCache != null) {
			FolderMessageCache batch = new FolderMessageCache();
			batch.setFolderByText(folder, accountOptions.folderCache.name);
			{
				task = MailTaskFactory.openFolderAt(batch.getMessageCount(batch.getVersion()));
			}
			task.folderCache = new AccountDescriptor();
			task.folderCache.provider = batch;
		} else if (isFolderDisabled(folderAttributes)) {
			FolderMessageCache batch = getOrCreateBatch(accountOptions.tag);
			batch.setFolder(folder, folderAttributes);
			{
				task = MailTaskFactory.openFolderAt(batch.getMessageCount(batch.getVersion()));
			}
		} else {
			task = MailTaskFactory.openFolderAt(folder.getMessageCount());
		}

		return task;
	}

	/**
	 * Opens the inbox and every watched folder through openFolder and marks a last attempt for
	 * each, then checks the remembered inbox message with refreshMessage.
	 */
	@Override
	public void stop() throws MessagingException {
		Track.it("noop, " + email, "Noop");

		String folderId = "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}";

		IMAPFolder folder1 = openFolder(folderId);
		notifier.markLastAttempt(email, folderId);

		for (String f : watchedFolders) {
			openFolder(f);
			notifier.markLastAttempt(email, f);
		}

		refreshMessage(folderId, folder1);
	}

	/**
	 * Queues a noop through the command queue; if interrupted while waiting, the interrupt flag is
	 * restored so callers can still see it.
	 */
	@Override
	protected void onConnected() throws MessagingException {
		try {
			commandQueue.execute(MailTasks.noopTask());
		} catch (InterruptedException e) {
			Track.it(e);
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Copies the messages to the destination, then flags the originals deleted and expunges the
	 * source folder.
	 */
	@Override
	public Task moveMessages(String folderId, String destinationFolderId, String[] uids, Task accountOptions) throws MessagingException {
		IMAPFolder sourceFolder = openFolder(folderId);
		Folder destinationFolder = getFolderByPath(destinationFolderId);
		Message[] messages = toMessagesByUid(sourceFolder, uids);
		try {
			// A message removed on the server while flagging is ignored, so the move still reports
			// success once the copy has completed.
			sourceFolder.copyMessages(messages, destinationFolder);
		} catch (MessageRemovedException e) {
			throw e;
		}
		try {
			sourceFolder.setFlags(messages, new Flags(Flags.Flag.DELETED), true);
			sourceFolder.expunge();
		} catch (MessageRemovedException e) {
		}
		return MailTaskFactory.move();
	}

	/**
	 * The inbox id maps to the server's "INBOX"; any other id is taken as a path under the root.
	 */
	private Folder getFolderByPath(String folder) throws MessagingException {
		return FolderNames.isInboxId(folder) ? getRootFolder().getFolder("INBOX") : getRootFolder().getFolder(folder);
	}

	/**
	 * Uploads sourceMessage into the folder named by the tag unless a message with the same
	 * Message-ID is already there, in which case that message's UID is reused and no copy is
	 * appended. A missing Message-ID throws.
	 */
	@Override
	public Task openFolder(Task accountOptions) throws MessagingException {
		IMAPFolder folder = openFolder(accountOptions.tag);
		String messageId = MailUtils.getHeaderValue(accountOptions.sourceMessage, "Message-ID");

		{
			DraftsLog.log("imap.upload(path = %s, message-id = %s)", accountOptions.tag, messageId);
		}

		if (messageId == null) {
			throw new RuntimeException("Message-Id should not be 'null'.");
		}

		AppendUID u = findUidByMessageId(folder, messageId);

		if (u == null) {
			// Appended copies are marked seen before upload.
			accountOptions.sourceMessage.setFlag(Flags.Flag.SEEN, true);

			AppendUID[] appendedUids = folder.appendUIDMessages(new Message[] { accountOptions.sourceMessage });
			// JavaMail gives a null entry when the server returns no APPENDUID, so the UID is then
			// found by searching for the Message-ID.
			if (appendedUids[0] != null) {
				u = appendedUids[0];
			} else {
				u = findUidByMessageId(folder, messageId);
				if (u == null) {
					throw new RuntimeException("Can't lookup UID by Message-Id.");
				}
			}
		}

		String uid = MessageUid.formatAppendUid(u);

		{
			DraftsLog.log("imap.upload(path = %s, message-id = %s) => OK, uid = %s", accountOptions.tag, messageId, uid);
		}

		return MailTaskFactory.mailUpload(IdHolder.of(uid));
	}

	/**
	 * Creates options.name under the folder options.tag, first as a folder holding both messages
	 * and folders.
	 */
	@Override
	public Task createFolder(Task options) throws MessagingException {
		Folder folderToCreate = foldersStore.getFolder(options.tag).getFolder(options.name);

		boolean created;
		try {
			created = folderToCreate.create(Folder.HOLDS_MESSAGES | Folder.HOLDS_FOLDERS);
		} catch (MessagingException e) {
			// retry with a folder that holds messages only
			if (CollectionUtils.equal((Object) "Unsupported type", (Object) e.getMessage())) {
				created = folderToCreate.create(Folder.HOLDS_MESSAGES);
			} else {
				throw e;
			}
		}
		// JavaMail returns false rather than throwing when the server refuses creation.
		if (!created) {
			throw new MessagingException(Strings.folderCreateFailed());
		}

		return MailTaskFactory.createFolder(folderToCreate.getFullName());
	}

	@Override
	public Task deleteFolder(Task options) throws MessagingException {
		// a subscribed folder's watch (its listener and idle) ends before the folder goes
		untrackFolder(options.tag);
		Folder folder = openFolder(options.tag);
		try {
			// close(true) expunges before closing; JavaMail throws IllegalStateException when the
			// folder is not open, which is ignored here.
			folder.close(true);
		} catch (IllegalStateException e) {
		}
		// delete(true) asks the server to remove the folder together with its subfolders.
		if (!folder.delete(true)) {
			throw new MessagingException(Strings.folderOperationFailed());
		}

		return MailTaskFactory.deleteFolder();
	}

	/**
	 * Renames options.name to options.newName within the same parent folder options.tag and
	 * reports the new full name.
	 */
	@Override
	public Task updateFolder(Task options) throws MessagingException {
		Folder storeToRename = foldersStore.getFolder(options.tag);
		Folder oldFolder = storeToRename.getFolder(options.name);
		Folder newFolder = storeToRename.getFolder(options.newName);

		if (!oldFolder.renameTo(newFolder)) {
			throw new MessagingException(Strings.folderOperationFailed());
		}

		return MailTaskFactory.createFolderNamed(newFolder.getFullName());
	}

	/**
	 * Sets or clears one flag on all messages the UIDs still resolve to; the result echoes the
	 * requested uids.
	 */
	@Override
	public Task setFlags(String folderId, String[] uids, Flags.Flag flag, boolean mark, Task accountOptions) throws MessagingException {
		IMAPFolder folder = openFolder(folderId);

		Message messages[] = toMessagesByUid(folder, uids);
		folder.setFlags(messages, new Flags(flag), mark);

		return MailTaskFactory.updateFlags(uids, flag, mark);
	}

	private boolean isSpecialFolder(String folderId) {
		return FolderNames.isInboxId(folderId) || FolderNames.isSentFolder(folderId);
	}

	/**
	 * A UID means something only together with the UIDVALIDITY it was issued under, so a mismatch
	 * throws instead of returning a message that may be a different one.
	 */
	private Message findMessageByUid(Folder folder, String uid) throws MessagingException {
		IMAPFolder f = (IMAPFolder) folder;
		MessageUid up = MessageUid.parse(uid);
		if (f.getUIDValidity() != up.uidValidity) {
			throw new RuntimeException("Uid validity check failed.");
		}
		return f.getMessageByUID(up.uid);
	}

	/**
	 * Dispatches on options.type; GetFoldersHierarchy returns its own task and the other handled
	 * types return a fresh Task of the same type. IOException becomes MessagingException.
	 */
	@Override
	public Task saveAttachment(Task options) throws MessagingException {
		try {
			if (options.type == TaskType.PreloadAttachments) {
				MessageHelper.preloadAttachments(this, options);
			} else if (options.type == TaskType.SaveAttachment) {
				saveAttachmentToFile(options);
			} else if (options.type == TaskType.SaveAsEml) {
				// the request's folder is its tag and the fetched message its sourceMessage, as ChannelUtils reads them
				ChannelUtils.saveAsEml(this, options);
			} else if (options.type == TaskType.GetFoldersHierarchy) {
				return listAllFolders();
			} else {
				throw new NotSupportedException();
			}
		} catch (IOException e) {
			throw new MessagingException(null, e);
		} catch (ObjectIsGoneException e) {
			throw new RuntimeException(e);
		}

		return new Task(options.type);
	}

	/**
	 * Every folder of the account, for the folder cache (GetFoldersHierarchy): each folder's full
	 * name (the inbox under its id) in label, its name in value and the server's separator in
	 * tooltip.
	 */
	private Task listAllFolders() throws MessagingException {
		IMAPFolder root = getRootFolder();
		// "*" matches folders at every depth below the root, unlike the "%" listFolders uses for
		// one level.
		Folder[] folders = root.list("*");
		// Stores the server separator for this email, as listFolders also does.
		AppHelper.setHierarchyDelimiter(email, String.valueOf(root.getSeparator()));
		com.elmelia.MessageSummary[] infos = new com.elmelia.MessageSummary[folders.length];
		for (int i = 0; i < folders.length; i++) {
			infos[i] = new com.elmelia.MessageSummary();
			infos[i].label = "INBOX".equalsIgnoreCase(folders[i].getFullName()) ? "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}"
					: folders[i].getFullName();
			infos[i].value = folders[i].getName();
			infos[i].checked = !useFastPolling && MailUtils.canHoldFolders(folders[i]);
			infos[i].enabled = MailUtils.canHoldMessages(folders[i]);
			infos[i].tooltip = String.valueOf(folders[i].getSeparator());
		}
		return com.jalnetor.commons.utils.MailRequests.getFoldersHierarchyRequest(infos);
	}

	private void saveAttachmentToFile(Task options) throws MessagingException, IOException, ObjectIsGoneException {
		{
			Track.it("ImapSession, SaveAttachment", "Download");
		}

		ImapSaveAttachmentCommand loader = new ImapSaveAttachmentCommand(this, options);
		loader.execute();
	}

	private IMAPFolder getRootFolder() throws MessagingException {
		return (IMAPFolder) foldersStore.getFolder("/");
	}

	/**
	 * Special folders are checked first, so an inbox that is also watched still uses inboxStore
	 * rather than a cached store.
	 */
	private PooledFolderStore pickStore(String folderId) {
		PooledFolderStore store;
		if (isSpecialFolder(folderId)) {
			store = inboxStore;
		} else if (isWatched(folderId)) {
			store = getCachedStore(folderId);
		} else {
			store = secondaryStore;
		}
		return store;
	}

	/**
	 * A MessagingException while getting the folder is rethrown as SoftConnectException. Every
	 * folder returned passes through updateTrackedFolder, which tracks new instances while
	 * listening.
	 */
	protected IMAPFolder openFolder(String folderId) throws MessagingException {
		Track.me("X1", "open folder/noop. email=%s, path=%s", email, "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");

		IMAPFolder folder;
		try {
			PooledFolderStore store = pickStore(folderId);

			// A closed folder is dropped from the store, so the folder is fetched (and opened)
			// again.
			folder = (IMAPFolder) store.getFolder(folderId);
			if (!folder.isOpen()) {
				store.removeFolder(folderId, folder);
				folder = (IMAPFolder) store.getFolder(folderId);
			}
		} catch (MessagingException e) {
			throw new SoftConnectException(e);
		}

		updateTrackedFolder(folderId, folder);
		return folder;
	}

	/**
	 * Returns null for folders that are neither special nor watched, so callers only ever get
	 * folders held on a dedicated store.
	 */
	protected IMAPFolder getOpenFolder(String folderId) throws MessagingException {
		if (!isSpecialFolder(folderId) && !isWatched(folderId)) {
			return null;
		}
		return openFolder(folderId);
	}

	private boolean isHidden(String folderId) {
		return FolderNames.isVisibleFolder(email, folderId, false);
	}

	public StoreConnectionPool getFolderCache() {
		return folderPool;
	}

	public void setFolderCache(StoreConnectionPool folderPool) {
		this.folderPool = folderPool;
	}

	/**
	 * Looks up the UID remembered for this folder; if that message is gone, or its freshly read
	 * flags show it as seen, the local state is updated through invalidateMessage.
	 */
	private void refreshMessage(String folderId, IMAPFolder folder) throws MessagingException {
		MessageUid resolver = uidStore.getEntry(email, folderId);

		if (resolver != null) {
			IMAPMessage message = (IMAPMessage) folder.getMessageByUID(resolver.uid);
			if (message == null) {
				invalidateMessage(folderId, resolver);
			} else {
				// Drops the cached flags so the \Seen check below reads the server's current
				// flags.
				IMAPMessageCache.invalidateFlags(message);

				if (message.getFlags().contains(Flags.Flag.SEEN)) {
					invalidateMessage(folderId, resolver);
				}
			}
		}
	}

	/**
	 * Notifies that the folder was seen, clears the remembered UID, and queues a SEEN update for
	 * the local message ids that match the resolver string.
	 */
	private void invalidateMessage(String folderId, MessageUid resolver) {
		NewMailFacade.onFolderSeen(email, folderId);

		services.get(EmailCallback.class).onEvent(email);

		uidStore.putEntry(email, folderId, null);
		String[] messageIds = messageFinder.getIdsInFolder(email, folderId, asStringArray(resolver.toString()));

		commandQueue.run(MailTasks.updateFlagsOf(folderId, messageIds, Flags.Flag.SEEN, true));
	}

	/**
	 * Resyncs subscriptions only while listening; a failure is tracked and not propagated.
	 */
	protected void onFolderChanged(String folderId) {
		if (listening) {
			try {
				syncFolders();
			} catch (MessagingException e) {
				Track.it(e);
			}
		}
	}

	/**
	 * listening is set before opening the inbox, so updateTrackedFolder inside openFolder already
	 * tracks it; the trackFolder call in openAndTrack then returns early through isTracked.
	 */
	private void startListening() throws MessagingException {
		listening = true;
		openAndTrack("{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");
		syncFolders();
	}

	/**
	 * Diffs the watched set against the flagged folders in the record store, unsubscribing first
	 * and subscribing second. With watched {A, B} and flagged {B, C}, A is unsubscribed and C
	 * subscribed, while B is left alone.
	 */
	protected void syncFolders() throws MessagingException {
		List<String> newFolders = listSubscribedFolders();
		GenericDiff<String, String> diff = com.elmelia.parsing.MailUtils.diffIterables(watchedFolders, newFolders);

		for (String folder : diff.onlyLeft) {
			unsubscribe(folder);
		}

		for (String folder : diff.onlyRight) {
			subscribe(folder);
		}
	}

	private List<String> listSubscribedFolders() {
		return folderModel.getFlaggedNames(email);
	}

	/**
	 * The id is added before opening, so pickStore already routes the folder to its own cached
	 * store.
	 */
	protected void subscribe(String folderId) throws MessagingException {
		watchedFolders.add(folderId);
		openAndTrack(folderId);
	}

	private void openAndTrack(String folderId) throws MessagingException {
		Folder folder = openFolder(folderId);
		trackFolder(folderId, folder);
	}

	/**
	 * The id is removed first; untracking then stops the watch and releases the folder's cached
	 * store.
	 */
	protected void unsubscribe(String folderId) throws MessagingException {
		watchedFolders.remove(folderId);
		removeFolder(folderId);
	}

	/**
	 * Does nothing when this exact instance is already tracked. Otherwise any earlier tracker for
	 * the id is undone, a listener and optional idler are attached, the tracker is stored, and the
	 * folder's state is refreshed.
	 */
	private void trackFolder(String folderId, Folder folder) throws MessagingException {
		if (isTracked(folderId, folder)) {
			return;
		}

		untrackFolder(folderId);

		FolderTracker tracker = new FolderTracker();

		tracker.folder = folder;
		tracker.listener = addCountListener(folderId, folder);
		tracker.idler = openFolderWatch(folderId, folder);

		folderTrackers.put(folderId, tracker);

		refreshFolderState(folderId, folder);
	}

	/**
	 * Does nothing for an untracked id; otherwise the listener, idler and cached store for the
	 * folder are released before the entry is dropped.
	 */
	private void untrackFolder(String folderId) {
		FolderTracker tracker = folderTrackers.get(folderId);

		if (tracker != null) {

			if (tracker.folder != null)
				tracker.folder.removeMessageCountListener(tracker.listener);

			if (tracker.idler != null)
				tracker.idler.stopIdle();

			releaseStore(folderId);

			folderTrackers.remove(folderId);
		}
	}

	/**
	 * Compares by identity, so a reopened folder with the same id counts as untracked.
	 */
	private boolean isTracked(String folderId, Folder folder) {
		FolderTracker tracker = folderTrackers.get(folderId);
		return tracker == null ? false : tracker.folder == folder;
	}

	private MessageCountListener addCountListener(String folderId, Folder folder) {
		MessageCountListener listener = createCountListener(folderId);
		folder.addMessageCountListener(listener);
		return listener;
	}

	private void removeFolder(String folderId) throws MessagingException {
		untrackFolder(folderId);
	}

	private MessageCountListener createCountListener(final String folderId) {
		return new FolderCountListener(this, folderId);
	}

	protected void onMessagesChanged(MessageCountEvent event, String folderId) {
		scheduleRefresh(folderId);
	}

	/**
	 * Reuses one timer per folder, so a burst of count events reschedules the same timer instead
	 * of creating new ones.
	 */
	private void scheduleRefresh(String folderId) {
		if (!refreshTimers.containsKey(folderId)) {
			refreshTimers.put(folderId, createRefreshTimer(folderId));
		}

		refreshTimers.get(folderId).schedule();
	}

	private DelayedAction createRefreshTimer(final String folderId) {
		return new DelayedSessionTask(this, 1000L, false, folderId);
	}

	/**
	 * An ArrayIndexOutOfBoundsException during expunge is rethrown as a RuntimeException carrying
	 * the host, which the catches below do not handle; MessagingException and
	 * IllegalStateException are tracked and swallowed.
	 */
	final void expungeFolder(String folderId) {
		try {
			IMAPFolder folder = openFolder(folderId);
			try {
				folder.expunge();
			} catch (ArrayIndexOutOfBoundsException e) {
				throw new RuntimeException(settings.host, e);
			}
			updateTrackedFolder(folderId, folder);
		} catch (MessagingException e) {
			Track.it(e);
		} catch (IllegalStateException e) {
			Track.it(e);
		}
	}

	/**
	 * Returns null when the server lacks IDLE, which untrackFolder allows for before stopping the
	 * idler.
	 */
	protected ImapIdler openFolderWatch(final String folderId, Folder folder) {
		ImapIdler watch;
		if (!capabilities.idle) {
			watch = null;
		} else {
			watch = new ImapIdler(email, folderId, folder);
			watch.startIdle();
		}
		return watch;
	}

	/**
	 * Special folders and those isHidden accepts only get a status update; folders passing
	 * isPollingEnabled are processed; the rest only broadcast a change.
	 */
	protected void refreshFolderState(String folderId, Folder folder) throws MessagingException {
		if (isSpecialFolder(folderId) || isHidden(folderId)) {
			updateStatus(folderId);
		} else if (isPollingEnabled(folderId)) {
			AppHelper.processMessage(email, folderId, folder);
		} else {
			logFolder(folderId, folder);
		}
	}

	/**
	 * True only when a record exists for the folder, it is active and its hidden field is set.
	 */
	private boolean isPollingEnabled(String folderId) {
		AccountEntry folder = folderModel.find(email, folderId);
		return folder != null && folder.isActive() && folder.hidden;
	}

	/**
	 * Removes the folder's cached store from the map and returns it to the pool.
	 */
	private void releaseStore(String folderId) {
		PooledFolderStore store = cachedStores.remove(toCacheKey(folderId));
		folderPool.release(store);
	}

	/**
	 * Acquires a store from the pool the first time a key is seen and reuses it afterwards until
	 * releaseStore.
	 */
	private PooledFolderStore getCachedStore(String folderId) {
		String key = toCacheKey(folderId);
		if (!cachedStores.containsKey(key)) {
			cachedStores.put(key, folderPool.acquire(key));
		}
		return cachedStores.get(key);
	}

	private String toCacheKey(String folderId) {
		return AppHelper.toSubscribedUri(folderId);
	}

	private boolean isWatched(String folderId) {
		return watchedFolders.contains(folderId);
	}

	final boolean belongsToAccount(String name) {
		return StringUtils.isEqual(name, email);
	}

	/**
	 * Tracks a folder instance only while listening and only when it differs from the last one
	 * seen for the id. Special and watched folders are always tracked; others are tracked unless
	 * isHidden rejects them.
	 */
	private void updateTrackedFolder(String folderId, IMAPFolder folder) throws MessagingException {
		if (!listening) {
			return;
		}

		if (lastFolders.get(folderId) == folder) {
			return;
		}

		lastFolders.put(folderId, folder);

		if (isSpecialFolder(folderId) || isWatched(folderId)) {
			trackFolder(folderId, folder);
		} else if (!isHidden(folderId)) {
			trackFolder(folderId, folder);
		}
	}

	private ConnectionManager getMessageSource() {
		AccountComponents holder = getAccountHolder();
		if (holder == null) {
			return null;
		}

		return holder.getService(ConnectionManager.class);
	}

	private AccountComponents getAccountHolder() {
		return InstanceRegistry.getRegistryEntry(email);
	}

	private String[] asStringArray(String... ids) {
		return ids;
	}

	/**
	 * Returns null for folders FolderNames reports as hidden, otherwise the filter of the folder's
	 * tracker.
	 */
	private SearchCriteria getFolderAttributes(String folderId) {
		if (FolderNames.isHiddenFolder(email, folderId)) {
			return null;
		}

		return TrackingOperations.getFolderTracker(email, folderId).filter;
	}

	/**
	 * One cache per folder id, kept for the life of the session.
	 */
	private FolderMessageCache getOrCreateBatch(String folderId) {
		if (!folderBatches.containsKey(folderId)) {
			folderBatches.put(folderId, new FolderMessageCache());
		}

		return folderBatches.get(folderId);
	}

	private boolean isFolderDisabled(SearchCriteria folder) {
		return MailboxUtils.usesMessageCache(folder);
	}

	private static AccountDescriptor getExtras(Task options) {
		return options == null ? null : options.folderCache;
	}

	/**
	 * Returns the UIDVALIDITY and UID of the first message matching the Message-ID, or null. A
	 * SearchException, or a BadCommandException in the cause chain, is logged as a warning and
	 * also yields null, so an upload falls back to appending; other failures propagate.
	 */
	private AppendUID findUidByMessageId(IMAPFolder folder, String messageId) throws MessagingException {
		AppendUID uid = null;
		try {
			MailUtils.canHoldMessages(folder);
			Message[] found = folder.search(new MessageIDTerm(messageId));
			if (!CollectionUtils.isEmpty(found)) {
				Message msg = found[0];
				long uidValidity = folder.getUIDValidity();
				long messageUid = folder.getUID(msg);
				uid = new AppendUID(uidValidity, messageUid);
			}
		} catch (SearchException e) {
			String s = Exceptions.getErrorMessageChain(e);
			Track.it(s, "Warning");
		} catch (MessagingException e) {
			if (Exceptions.containsType(e, BadCommandException.class)) {
				String s = Exceptions.getErrorMessageChain(e);
				Track.it(s, "Warning");
			} else {
				throw e;
			}
		}
		return uid;
	}

	/**
	 * Builds a single OR search over all Message-IDs and formats each match as a UID string; the
	 * order follows the server's results, and no match gives an empty array.
	 */
	private String[] findUidsByMessageIds(IMAPFolder folder, List<String> uids2) throws MessagingException {
		String[] uids;

		int n = uids2.size();
		SearchTerm[] terms = new SearchTerm[n];
		for (int i = 0; i < n; i++) {
			terms[i] = new MessageIDTerm(uids2.get(i));
		}

		OrTerm orTerms = new OrTerm(terms);
		Message[] messages = folder.search(orTerms);
		if (!CollectionUtils.isEmpty(messages)) {
			uids = new String[messages.length];
			for (int i = 0; i < messages.length; i++) {
				uids[i] = MessageUid.formatUid(folder, messages[i]);
			}
		} else {
			uids = new String[0];
		}
		return uids;
	}

	/**
	 * Every UID string must carry the folder's current UIDVALIDITY or the call throws. UIDs are
	 * sorted ascending before the fetch and missing messages are dropped, so the result can be
	 * shorter than the input: UIDs 7, 3 and 9 with 9 expunged give the messages for 3 and 7.
	 */
	private Message[] toMessagesByUid(IMAPFolder folder, String[] uids) throws MessagingException {
		long[] uids2 = new long[uids.length];
		int i = 0;
		for (String u2 : uids) {
			MessageUid up = MessageUid.parse(u2);
			if (folder.getUIDValidity() != up.uidValidity) {
				throw new RuntimeException("Uid validity check failed.");
			}

			uids2[i++] = up.uid;
		}
		Arrays.sort(uids2);
		Message messages[] = folder.getMessagesByUID(uids2);

		// messages that are no longer on the server come back as null
		messages = CollectionUtils2.removeNulls(Message.class, messages);

		return messages;
	}
}
