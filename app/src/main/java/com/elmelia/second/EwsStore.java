/*
 * Serves a mail account over EWS by turning the channel's Task-based requests into ExchangeService
 * calls and packing the results back into Task objects, mostly through MailTaskFactory. start
 * calls connect, which builds the request service, binds the Inbox to learn its unique id and
 * registers the channel. When settings.isOffice365 is set, connect then opens a streaming
 * subscription; otherwise it reports status once. Folder, message, flag and attachment methods all
 * share the service field, so connect must run before them. Streaming state is opened by
 * connectStreaming, torn down by closeStreaming, and reopened through ReconnectListener when the
 * event hub signals.
 */
package com.elmelia.second;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.ews.EwsBridge;
import com.jalnetor.commons.io.TlsCancelableInputStream;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.CollectionUtils2;
import com.jalnetor.commons.utils.MailTaskFactory;
import com.jalnetor.commons.utils.StringUtils;
import com.elmelia.FolderOption;
import com.elmelia.IdHolder;
import com.elmelia.IndexMath;
import com.elmelia.SyncPolicy;
import com.elmelia.Task;
import com.elmelia.TaskType;
import com.elmelia.operations.AccountOperation;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.eventing.EventBus2;
import com.elmelia.exceptions.ObjectIsGoneException;
import com.elmelia.exchange2.ConfigCollector;
import com.elmelia.exchange2.EwsItems;
import com.elmelia.exchange2.EwsPropertySets;
import com.elmelia.exchange2.ExchangeHelper;
import com.elmelia.exchange2.ExchangeServiceFactory;
import com.elmelia.models.Account;
import com.elmelia.models.ProviderSettingsCache;
import com.elmelia.parsing.MailUtils;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.service.ConnectionMonitor;
import com.elmelia.service.ConnectionMode;

import java.util.ArrayList;
import java.util.List;

import javax.mail.Flags;
import javax.mail.MessagingException;

import microsoft.exchange.webservices.data.DeleteMode;
import microsoft.exchange.webservices.data.EmailMessage;
import microsoft.exchange.webservices.data.EventType;
import microsoft.exchange.webservices.data.ExchangeService;
import microsoft.exchange.webservices.data.FindItemsResults;
import microsoft.exchange.webservices.data.IExchangeService;
import microsoft.exchange.webservices.data.IServiceResponse;
import microsoft.exchange.webservices.data.Item;
import microsoft.exchange.webservices.data.ItemId;
import microsoft.exchange.webservices.data.ItemView;
import microsoft.exchange.webservices.data.PropertySet;
import microsoft.exchange.webservices.data.SendCancellationsMode;
import microsoft.exchange.webservices.data.ServiceError;
import microsoft.exchange.webservices.data.ServiceLocalException;
import microsoft.exchange.webservices.data.ServiceResponse;
import microsoft.exchange.webservices.data.ServiceResponseException;
import microsoft.exchange.webservices.data.StreamingSubscription;
import microsoft.exchange.webservices.data.StreamingSubscriptionConnection;
import microsoft.exchange.webservices.data.attachments.Attachment;
import microsoft.exchange.webservices.data.attachments.AttachmentCollection;
import microsoft.exchange.webservices.data.attachments.FileAttachment;
import microsoft.exchange.webservices.data.folders.FindFoldersResults;
import microsoft.exchange.webservices.data.folders.Folder;
import microsoft.exchange.webservices.data.folders.FolderId;
import microsoft.exchange.webservices.data.folders.IFolderId;
import microsoft.exchange.webservices.data.folders.FolderView;
import microsoft.exchange.webservices.data.folders.WellKnownFolderName;
import microsoft.exchange.webservices.data.tasks.AffectedTaskOccurrence;

public class EwsStore extends BaseChannel {
	private static final int TIMEOUT_SECONDS = 60;
	/**
	 * Minutes value passed to StreamingSubscriptionConnection when subscribe opens the stream.
	 */
	private static final int HEARTBEAT_MINUTES = 10;
	/**
	 * Page size for findFolders; listFolders keeps requesting pages of this size at the offset the
	 * server returns until no more are available.
	 */
	private static final int FOLDER_PAGE_SIZE = 100;
	/**
	 * Handed to ConnectionMonitor in seconds, rising from 5 s to 420 s (7 min).
	 */
	private static final int[] RETRY_DELAYS_SECONDS = new int[] {5, 20, 55, 120, 300, 420};
	/**
	 * Request service created by connect; every folder, message, flag and attachment call goes
	 * through it.
	 */
	private ExchangeService service;
	/**
	 * Unique id of the Inbox, bound in connect; toFolderRecord compares each folder against it, so
	 * listFolders depends on connect having run.
	 */
	private String inboxId;

	/**
	 * Separate service used only for the streaming subscription and created only when isOffice365
	 * is true; connectStreaming reports Disconnected while it is null.
	 */
	private ExchangeService streamingService;
	/**
	 * Registered on eventHub together with a ReconnectListener in the constructor.
	 */
	private EventBus2 eventBus = new EventBus2();


	private ProviderSettingsCache accountModel = ServiceLocator.get(ProviderSettingsCache.class);

	/**
	 * The only folder that subscribe watches for changes.
	 */
	private FolderId inboxFolder = new FolderId(WellKnownFolderName.Inbox);


	/**
	 * Set by subscribe and cleared to null by closeStreaming or by subscribe's failure path;
	 * ensureConnected treats null as needing a new stream.
	 */
	private StreamingSubscriptionConnection connection;
	private StreamingSubscription subscription;

	/**
	 * Exists only when isOffice365 is true; it is built with the RETRY_DELAYS_SECONDS steps and
	 * receives Connecting, Connected and Disconnected from the streaming methods.
	 */
	private ConnectionMonitor serviceMonitor;
	private EventBus eventHub;
	private AccountOperation folderCache;

	public EwsStore(Account account, ProviderSettings settings) {
		super(account, settings);
		folderCache = new AccountOperation(email);

		// Builds the event hub and monitor only for isOffice365 accounts, wiring the hub so its
		// events reach ReconnectListener and from there reconnectIfNeeded.
		if (isOffice365()) {
			this.eventHub = new EventBus();
			this.serviceMonitor = new ConnectionMonitor(email, eventHub, RETRY_DELAYS_SECONDS);
			eventHub.register(eventBus, new ReconnectListener(this));
		}
	}

	@Override
	public void stop() throws MessagingException {
	}

	@Override
	public void start() throws MessagingException {
		connect();
	}

	@Override
	protected void connect() throws MessagingException {
		// The service must exist before the Inbox bind below, and inboxId must be set before
		// anything lists folders; a bind failure is rethrown before the channel is registered.
		this.service = createService();

		try {
			inboxId = Folder.bind(service, WellKnownFolderName.Inbox).getId().getUniqueId();
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}

		onConnected();
		// Registered as the account's session, as the other channels register once connected.
		registerChannel();

		// With streaming, the subscription gets its own service instance; without it, status is
		// updated once with the fixed id because no push events will arrive.
		if (isOffice365()) {
			this.streamingService = createService();
			connectStreaming();
		} else {
			Track.me("Sync", "ews. on open.");
			updateStatus("{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");
		}
	}

	private ExchangeService createService() {
		// ExchangeServiceFactory records problems in the collector instead of throwing; any
		// recorded problem becomes a RuntimeException carrying the stored error, or a generic
		// message when none is stored.
		ConfigCollector tempKeeper = new ConfigCollector();
		ExchangeService exchangeService = ExchangeServiceFactory.create(email, settings, tempKeeper);

		if (!tempKeeper.hasNoError()) {
			if (tempKeeper.error != null) {
				throw new RuntimeException(tempKeeper.error);
			} else {
				throw new RuntimeException("Validation failed.");
			}
		}

		return exchangeService;
	}

	private boolean isOffice365() {
		return settings.isOffice365;
	}

	@Override
	public void disconnect() throws MessagingException {
		// Only the streaming side is closed; the request service stays set.
		closeStreaming();
	}

	@Override
	public Task listFolders(String accountId, Task task) throws MessagingException {
		// Collects the direct children of the folder resolved from accountId, page by page, with
		// no search filter. Example: 230 folders come back as pages at offsets 0, 100 and 200, the
		// third reporting no more available. Any failure is wrapped in MessagingException.
		try {
			List<FolderOption> folders = CollectionUtils.newList();

			FolderId startFolderId = toFolderId(accountId);
			FolderView view = new FolderView(FOLDER_PAGE_SIZE);
			while (true) {
				FindFoldersResults findResults = service.findFolders(startFolderId, null, view);

				for (Folder folder : findResults) {
					FolderOption record = toFolderRecord(folder);
					folders.add(record);
				}

				if (!findResults.isMoreAvailable()) {
					break;
				}

				int nextOffset = findResults.getNextPageOffset();
				view = new FolderView(FOLDER_PAGE_SIZE, nextOffset);

				if (folders.size() > 1500) {
					Track.me("Warning", "We don't load more than 1500 folders.");
				}
			}

			return MailTaskFactory.getFolders(accountId, CollectionUtils2.toTypedArray(FolderOption.class, folders));
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}
	}

	private FolderOption toFolderRecord(Folder folder) throws NumberFormatException, ServiceLocalException {
		// Every record gets hidden and locked set to true; pinned is true only when the folder has
		// child folders.
		FolderOption write = new FolderOption();
		write.folderId = folder.getId().getUniqueId();

		// The inbox is reported under a fixed id.
		if (inboxId.equals(write.folderId)) {
			write.folderId = "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}";
		}

		write.hidden = true;
		write.locked = true;
		write.pinned = folder.getChildFolderCount() != 0;
		write.displayName = folder.getDisplayName();
		return write;
	}

	@Override
	public Task getFolderItemCount(Task task) throws MessagingException {
		try {
			// Binds the folder fresh on each call, so the count is the server's current total.
			Folder folder = Folder.bind(service, toFolderId(task.folderId));
			return MailTaskFactory.openFolderAt(folder.getTotalCount());
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}
	}

	public ExchangeService getService() {
		return service;
	}

	// //////////////////////////////////////////////////////////////////////////
	// Emails.
	// //////////////////////////////////////////////////////////////////////////

	@Override
	public Task getMessage(String accountId, int index, Task task) throws MessagingException, ObjectIsGoneException {
		// ObjectIsGoneException passes through unwrapped so callers can tell a missing item from
		// other failures; anything else becomes MessagingException.
		try {
			Item item = findItem(accountId, index, EwsBridge.<PropertySet>unwrap(EwsPropertySets.defaultProperties));
			return toMessage(item, index);
		} catch (ObjectIsGoneException e) {
			throw e;
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}
	}

	@Override
	public Task fetchMessage(String accountId, IdHolder messageId, boolean isTag, Task task) throws MessagingException, ObjectIsGoneException {
		// Binds by id when messageId is given, otherwise locates the item by task.index; the
		// returned Task carries index -1. Unlike getMessage, every exception here,
		// ObjectIsGoneException included, ends up wrapped in MessagingException.
		try {
			Item item = null;

			try {
				if (messageId != null) {
					item = Item.bind(service, new ItemId(messageId.value), EwsBridge.<PropertySet>unwrap(EwsPropertySets.bodyProperties));
				} else {
					item = findItem(accountId, task.index, EwsBridge.<PropertySet>unwrap(EwsPropertySets.bodyProperties));
				}
			} catch (Exception e) {
				if (!(e instanceof ServiceResponseException)) {
					throw e;
				}

				// Only an ErrorInvalidPropertyRequest response gets a second attempt, using
				// firstClassProperties instead of bodyProperties; any other error is rethrown.
				if (!CollectionUtils.areEqual(((ServiceResponseException) e).getErrorCode(), ServiceError.ErrorInvalidPropertyRequest)) {
					throw e;
				}

				if (messageId != null) {
					item = Item.bind(service, new ItemId(messageId.value), EwsBridge.<PropertySet>unwrap(EwsPropertySets.firstClassProperties));
				} else {
					item = findItem(accountId, task.index, EwsBridge.<PropertySet>unwrap(EwsPropertySets.firstClassProperties));
				}
			}

			return toMessage(item, -1);
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}
	}

	public Item findItem(String accountId, int index, PropertySet props) throws Exception {
		Folder folder = Folder.bind(service, toFolderId(accountId));
		// Converts the caller's index into a zero-based offset from the folder's current total,
		// with 2 as the third argument; a negative result makes findItemInFolder report the item
		// gone.
		int offset = IndexMath.previousIndex(index, folder.getTotalCount(), 2);
		return findItemInFolder(folder, offset, props);
	}

	public Item findItemInFolder(Folder folder, int offset, PropertySet props) throws Exception {
		// A negative offset or an empty page throws ObjectIsGoneException. The search fetches only
		// itemClassProperties, then loads the full set on the one item found: the caller's props
		// for classes starting with IPM.Note, firstClassProperties for any other class.
		if (offset < 0) {
			throw new ObjectIsGoneException();
		}

		ItemView view = new ItemView(1);
		view.setOffset(offset);
		view.setPropertySet(EwsBridge.<PropertySet>unwrap(EwsPropertySets.itemClassProperties));
		FindItemsResults<Item> outlookMessages = folder.findItems(view);

		Item outlookMessage = null;
		// The view holds at most one item, so this keeps the only result.
		for (Item x : outlookMessages) {
			outlookMessage = x;
		}

		if (outlookMessage == null) {
			throw new ObjectIsGoneException();
		}

		if (StringUtils.startsWith(outlookMessage.getItemClass(), "IPM.Note")) {
			outlookMessage.load(props);
		} else {
			outlookMessage.load(EwsBridge.<PropertySet>unwrap(EwsPropertySets.firstClassProperties));
		}

		return outlookMessage;
	}

	private Task toMessage(Item item, int index) throws MessagingException, ServiceLocalException {
		// The unique id goes into callback and the wrapped item into exchangeItem; isChecked
		// carries the read state only for EmailMessage, and count carries the importance mapped by
		// ExchangeHelper.toPriority.
		String messageId = item.getId().getUniqueId();

		Task result = new Task();
		result.email = email;
		result.email = email;
		result.callback = IdHolder.of(messageId);
		result.exchangeItem = EwsBridge.wrap(item);
		result.index = index;

		if (item instanceof EmailMessage) {
			EmailMessage emailMessage = (EmailMessage) item;
			result.isChecked = emailMessage.getIsRead();
		}

		result.count = ExchangeHelper.toPriority(item.getImportance());

		return result;
	}

	// //////////////////////////////////////////////////////////////////////////////

	@Override
	public Task moveMessages(String accountId, String trashId, String[] uids, Task task) throws MessagingException {
		try {
			// Per-item errors from moveItems are only logged, so a partial move still returns a
			// move result; folder counts for accountId are refreshed afterwards.
			ArrayList<ItemId> items = EwsBridge.unwrap(ExchangeHelper.toItemIds(uids));

			for (ServiceResponse response : service.moveItems(items, toFolderId(trashId))) {
				if (ExchangeHelper.hasError(EwsBridge.<IServiceResponse>wrap(response))) {
					Track.me("Warning", "[ews] Move. %s, %s", response.getErrorCode(), response.getErrorMessage());
				}
			}

			MailUtils.refreshFolderCounts(email, accountId);

			return MailTaskFactory.move();
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}
	}

	@Override
	public Task deleteMessages(String accountId, String[] uids, String trashId, SyncPolicy preferenceMode, Task task) throws MessagingException {
		try {
			// Items go to Deleted Items rather than being purged, cancellations are sent to nobody
			// and all task occurrences are affected; per-item errors are only logged, and the
			// result marks every uid deleted.
			ArrayList<ItemId> items = EwsBridge.unwrap(ExchangeHelper.toItemIds(uids));

			for (ServiceResponse response : service
					.deleteItems(items, DeleteMode.MoveToDeletedItems, SendCancellationsMode.SendToNone, AffectedTaskOccurrence.AllOccurrences)) {
				if (ExchangeHelper.hasError(EwsBridge.<IServiceResponse>wrap(response))) {
					Track.me("Warning", "[ews] Delete. %s, %s", response.getErrorCode(), response.getErrorMessage());
				}
			}

			return MailTaskFactory.deleteWithFlag(uids, true);
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}
	}

	// //////////////////////////////////////////////////////////////////////////
	// Folders.
	// //////////////////////////////////////////////////////////////////////////

	@Override
	public Task deleteFolder(Task task) throws MessagingException {
		try {
			// Builds the FolderId directly from task.folderId rather than through toFolderId as
			// the other folder methods do, then hard-deletes it.
			FolderId id = new FolderId(task.folderId);
			Folder folder = Folder.bind(service, id);
			folder.delete(DeleteMode.HardDelete);

			return new Task(task.type);
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}
	}

	@Override
	public Task createFolder(Task task) throws MessagingException {
		try {
			// Saves a new folder named task.folderName under the parent resolved from
			// task.folderId; the server assigns the id returned in the result.
			Folder folder = new Folder(service);
			folder.setDisplayName(task.folderName);
			folder.save(toFolderId(task.folderId));
			return MailTaskFactory.createFolder(folder.getId().getUniqueId());
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}
	}

	@Override
	public Task updateFolder(Task task) throws MessagingException {
		// Finds the child named task.folderName under task.folderId and renames it to
		// task.newName; a missing child raises MessagingException, which the first catch rethrows
		// as is instead of wrapping it again.
		try {
			FolderId id = toFolderId(task.folderId);
			Folder folder = EwsBridge.unwrap(EwsItems.findFolderByName(EwsBridge.<IExchangeService>wrap(service), EwsBridge.<IFolderId>wrap(id), task.folderName));

			if (folder == null) {
				throw new MessagingException("Folder not found.");
			}

			folder.setDisplayName(task.newName);
			folder.update();
			return MailTaskFactory.createFolderNamed(folder.getId().getUniqueId());
		} catch (MessagingException e) {
			throw e;
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}
	}

	private FolderId toFolderId(String accountId) throws Exception {
		return EwsBridge.unwrap(EwsItems.toFolderId(accountId));
	}

	// //////////////////////////////////////////////////////////////////////////
	// Flags.
	// //////////////////////////////////////////////////////////////////////////

	@Override
	public Task setFlags(String accountId, String[] uids, Flags.Flag flags, boolean value, Task task) throws MessagingException {
		// FLAGGED and SEEN go to their helpers, ANSWERED changes nothing on the server, and any
		// other flag throws; for the three accepted flags the result still reports the flag set to
		// value.
		if (flags == Flags.Flag.FLAGGED) {
			flagMessages(accountId, uids, value);
		} else if (flags == Flags.Flag.SEEN) {
			markSeen(accountId, uids, value);
		} else if (flags == Flags.Flag.ANSWERED) {
			// message answered.
		} else {
			throw new RuntimeException("Unknown flag: " + flags);
		}

		return MailTaskFactory.updateFlags(uids, flags, value);
	}

	private void flagMessages(String accountId, String[] uids, boolean value) {
		// Not implemented.
	}

	private void markSeen(String accountId, String[] uids, boolean value) throws MessagingException {
		try {
			// Marks every uid read or unread in a single EwsItems call.
			EwsItems.markItemsRead(email, EwsBridge.<IExchangeService>wrap(service), uids, value);
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}
	}

	@Override
	public Task saveAttachment(Task task) throws MessagingException {
		// Only SaveAttachment tasks are accepted; any other type throws RuntimeException.
		if (task.type != TaskType.SaveAttachment) {
			throw new RuntimeException("Not supported.");
		}

		saveAttachmentTo(task);

		return new Task(task.type);
	}

	private void saveAttachmentTo(Task task) throws MessagingException {
		// Installs the task's break flag for TLS stream reads before downloading; the finally
		// block clears it so later reads are not cancelled by this task's flag.
		TlsCancelableInputStream.setBreakFlag(task.breakFlag);

		try {
			IdHolder messageUid = task.callback;
			EmailMessage mail = EmailMessage.bind(service, new ItemId(messageUid.value), EwsBridge.<PropertySet>unwrap(EwsPropertySets.bodyProperties));
			AttachmentCollection attachments = mail.getAttachments();

			// An exact id match wins; only when there is none is the attachment with the longest
			// shared id prefix used. Example: looking up abcX among abcd and abz picks abcd, with
			// a shared prefix of 3 against 2.
			Attachment attachment = findAttachmentById(attachments, task.query);

			if (attachment == null) {
				attachment = findAttachmentByNearestId(attachments, task.query);
			}

			// Only file attachments can be written to task.file; a null or any other attachment
			// type ends in MessagingException, which the outer catch wraps again.
			if (attachment instanceof FileAttachment) {
				FileAttachment fileAttachment = (FileAttachment) attachment;
				String targetPath = task.file.getPath();
				fileAttachment.load(targetPath);
			} else {
				if (attachment == null) {
					throw new MessagingException(String.format("Attachment not found in it's message. (%s)", task.query));
				} else {
					throw new MessagingException("Unexpected type: " + attachment.getClass().getName());
				}
			}
		} catch (Exception e) {
			throw new MessagingException(null, e);
		} finally {
			TlsCancelableInputStream.setBreakFlag(null);
		}
	}

	private Attachment findAttachmentById(AttachmentCollection attachments, String attachmentId) {
		for (Attachment attachment : attachments) {
			String id = attachment.getId();

			if (id.equals(attachmentId)) {
				return attachment;
			}
		}

		return null;
	}

	private Attachment findAttachmentByNearestId(AttachmentCollection attachments, String attachmentId) {
		// Ties do not replace the current best, so the first attachment reaching the highest
		// prefix length is kept; if no id shares even the first character, null is returned.
		int maxSimilarity = 0;
		Attachment bestAttachment = null;

		for (Attachment attachment : attachments) {
			String id = attachment.getId();
			int s = commonPrefixLength(id, attachmentId);
			if (s > maxSimilarity) {
				maxSimilarity = s;
				bestAttachment = attachment;
			}
		}

		return bestAttachment;
	}

	private int commonPrefixLength(String a, String b) {
		// Counts matching characters from the start, up to the shorter length; an empty string
		// gives 0.
		int max = Math.min(a.length(), b.length());

		int result = 0;
		for (int i = 0; i < max; i++) {
			if (a.charAt(i) != b.charAt(i)) {
				break;
			}
			result++;
		}

		return result;
	}

	// //////////////////////////////////////////////////////////////////////////
	// Streaming notifications.
	// //////////////////////////////////////////////////////////////////////////

	private void subscribe(ExchangeService service) throws Exception {
		// Subscribes only to Modified events on the Inbox, then opens a connection that sends
		// notifications to NotificationListener and disconnects to SubscriptionErrorListener.
		EventType[] eventTypes = CollectionUtils.arrayOf(new EventType[] { EventType.Modified });

		subscription = service.subscribeToStreamingNotifications(CollectionUtils.listOf(new FolderId[] { inboxFolder }), eventTypes);
		try {
			connection = new StreamingSubscriptionConnection(service, CollectionUtils.listOf(new StreamingSubscription[] { subscription }), HEARTBEAT_MINUTES);

			connection.addOnNotificationEvent(new NotificationListener(this));
			connection.addOnDisconnect(new SubscriptionErrorListener(this));
			connection.open();
		} catch (Exception e) {
			// On failure the half-built connection is disposed and the subscription unsubscribed,
			// each error only logged, and both fields are set to null so ensureConnected will try
			// again; the original exception is rethrown.
			try {
				if (connection != null) {
					connection.dispose();
				}
			} catch (Exception ex) {
				Track.it(ex);
			}
			connection = null;
			try {
				subscription.unsubscribe();
			} catch (Exception ex) {
				Track.it(ex);
			}
			subscription = null;
			throw e;
		}

		Track.me("Sync", "ews. create streaming subscription.");
		updateStatus("{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");
	}

	protected void onSubscriptionLost() {
		// Called by SubscriptionErrorListener when the stream drops; closing also moves the
		// monitor to Disconnected.
		closeStreaming();
	}

	private void closeStreaming() {
		// Teardown holds the instance lock; unsubscribing sits in a finally block so it runs even
		// if closing the connection throws. All errors are logged, and the monitor, when present,
		// always ends in Disconnected.
		try {
			synchronized (this) {
				try {
					if (connection != null) {
						connection.close();
						connection.dispose();
						connection = null;
					}
				} finally {
					try {
						if (subscription != null) {
							subscription.unsubscribe();
							subscription = null;
						}
					} catch (Exception e) {
						Track.it(e);
					}
				}
			}
		} catch (Exception e) {
			Track.it(e);
		} finally {
			if (serviceMonitor != null) {
				serviceMonitor.setMode(ConnectionMode.Disconnected);
			}
		}
	}

	private void ensureConnected() {
		// A null connection is the only signal that streaming must be reopened.
		if (connection == null) {
			connectStreaming();
		}
	}

	private void connectStreaming() {
		// Moves the monitor to Connecting, then to Connected on success or to Disconnected with
		// the cause on failure; without a streaming service it goes straight to Disconnected.
		if (streamingService != null) {
			serviceMonitor.setMode(ConnectionMode.Connecting);
			try {
				subscribe(streamingService);
				serviceMonitor.setMode(ConnectionMode.Connected);
			} catch (Exception e) {
				Track.it(e);
				serviceMonitor.setMode(ConnectionMode.Disconnected, e);
			}
		} else {
			serviceMonitor.setMode(ConnectionMode.Disconnected);
		}
	}

	/**
	 * Entry point for ReconnectListener; does nothing while a connection exists.
	 */
	protected void reconnectIfNeeded() {
		ensureConnected();
	}

}
