/*
 * Serves folder, message, attachment and flag requests for an Exchange account over EWS, and wraps
 * most failures as MessagingException. openConnection must run first: it builds the request
 * service the other methods use and records the inbox id that toFolderInfo swaps for a fixed inbox
 * key. For Office 365 accounts it also opens a second service that holds a streaming subscription
 * on the inbox. Notifications and disconnects from that stream come back through
 * StreamNotificationListener and StreamErrorListener, and restarts arrive through
 * SyncRestartListener calling refresh. subscribe, startStreaming and stopStreaming share the
 * subscription, connection and monitor-mode state.
 */
package com.elmelia.second;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.io.TlsCancelableInputStream;
import com.jalnetor.commons.utils.ArrayConverter;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.ResultFactory;
import com.jalnetor.ews.EwsPlugin;
import com.jalnetor.ews.base.Ews;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.download.AttachmentAction;
import com.elmelia.DownloadJob;
import com.elmelia.ItemRef;
import com.elmelia.MessageOffsets;
import com.elmelia.SyncPolicy;
import com.elmelia.SearchTerm2;
import com.elmelia.codecs.CommonHelper;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.eventing.EventBus2;
import com.elmelia.exceptions.ObjectIsGoneException;
import com.elmelia.exchange.EwsHelper;
import com.elmelia.exchange.ExchangeConnector;
import com.elmelia.exchange.ExchangeUtils;
import com.elmelia.exchange.PropertySets;
import com.elmelia.exchange.ValidationResult;
import com.elmelia.folders.FolderNames;
import com.elmelia.mailbox.MailboxLocator;
import com.elmelia.models.Account;
import com.elmelia.models.ProviderSettingsCache;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.service.ConnectionMode;
import com.elmelia.service.ConnectionMonitor;
import com.elmelia.spam.SpamClassifierHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.mail.Flags;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

import microsoft.exchange.webservices.data.DeleteMode;
import microsoft.exchange.webservices.data.EventType;
import microsoft.exchange.webservices.data.IEmailMessage;
import microsoft.exchange.webservices.data.IExchangeService;
import microsoft.exchange.webservices.data.IFactory;
import microsoft.exchange.webservices.data.IFindItemsResults;
import microsoft.exchange.webservices.data.IItem;
import microsoft.exchange.webservices.data.IItemId;
import microsoft.exchange.webservices.data.IItemView;
import microsoft.exchange.webservices.data.IPropertySet;
import microsoft.exchange.webservices.data.IServiceResponse;
import microsoft.exchange.webservices.data.IServiceResponseException;
import microsoft.exchange.webservices.data.IStreamingSubscription;
import microsoft.exchange.webservices.data.IStreamingSubscriptionConnection;
import microsoft.exchange.webservices.data.Item;
import microsoft.exchange.webservices.data.ItemSchema;
import microsoft.exchange.webservices.data.PropertyDefinitionBase;
import microsoft.exchange.webservices.data.PropertySet;
import microsoft.exchange.webservices.data.SendCancellationsMode;
import microsoft.exchange.webservices.data.ServiceError;
import microsoft.exchange.webservices.data.ServiceLocalException;
import microsoft.exchange.webservices.data.attachments.IAttachment;
import microsoft.exchange.webservices.data.attachments.IAttachmentCollection;
import microsoft.exchange.webservices.data.attachments.IFileAttachment;
import microsoft.exchange.webservices.data.folders.IFindFoldersResults;
import microsoft.exchange.webservices.data.folders.IFolder;
import microsoft.exchange.webservices.data.folders.IFolderId;
import microsoft.exchange.webservices.data.folders.IFolderView;
import microsoft.exchange.webservices.data.folders.WellKnownFolderName;
import microsoft.exchange.webservices.data.tasks.AffectedTaskOccurrence;

public class EwsFolderProvider extends AbstractChannel {
	private static final int TIMEOUT_SECONDS = 60;
	private static final int HEARTBEAT_MINUTES = 10;
	private static final int PAGE_SIZE = 100;
	/**
	 * Passed to ConnectionMonitor for Office 365 accounts; how the delays are applied is decided
	 * there.
	 */
	private static final int[] RETRY_DELAYS = { 5, 20, 55, 2 * 60, 5 * 60, 7 * 60 };
	/**
	 * Request service created by openConnection; it is null until then, so every request method
	 * needs connect to have run.
	 */
	private IExchangeService service;
	/**
	 * Server id of the inbox, recorded by openConnection and compared in toFolderInfo.
	 */
	private String inboxId;
	private EventBus2 events = new EventBus2();
	private ProviderSettingsCache folderModel = ServiceLocator.get(ProviderSettingsCache.class);
	/**
	 * Well-known inbox id; it is the only folder the streaming subscription watches.
	 */
	private IFolderId inboxFolderId = getFactory().new_FolderId(WellKnownFolderName.Inbox);
	private MailboxLocator folderCache = new MailboxLocator(email);

	/**
	 * Created only for Office 365 accounts; it is handed to ConnectionMonitor and is the bus
	 * SyncRestartListener listens on.
	 */
	private EventBus eventRouter;
	private IStreamingSubscriptionConnection streamConnection;
	private IStreamingSubscription subscription;
	/**
	 * Separate from service; only openConnection sets it, and only for Office 365 accounts, so
	 * startStreaming only reports Disconnected while it is null.
	 */
	private IExchangeService streamService;
	/**
	 * Null for accounts other than Office 365, which is why stopStreaming checks it before setting
	 * the mode.
	 */
	private ConnectionMonitor connectionMonitor;

	public EwsFolderProvider(Account account, ProviderSettings settings) {
		super(account, settings);

		// Other accounts get no router or monitor and receive a single inbox notification per
		// connect from openConnection.
		if (isOffice365Account()) {
			eventRouter = new EventBus();
			connectionMonitor = new ConnectionMonitor(email, eventRouter, RETRY_DELAYS);
			// Router notifications reach refresh, which starts a stream when none is open.
			eventRouter.addListener(events, new SyncRestartListener(this));
		}
	}

	@Override
	public void prepare() throws MessagingException {
	}

	@Override
	public void connect() throws MessagingException {
		openConnection();
	}

	@Override
	protected void openConnection() throws MessagingException {
		// createService throws RuntimeException on failed validation; that call is outside the
		// try, so this case is not wrapped in MessagingException.
		service = createService();

		try {
			// Binding the inbox records its server id for toFolderInfo; any failure here aborts
			// the connect.
			inboxId = getFactory().Folder_bind(service, WellKnownFolderName.Inbox).getId().getUniqueId();
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}

		// Tears down a stream from an earlier connect before a new one is made, so reconnecting
		// does not leave the old subscription open.
		stopStreaming();

		if (isOffice365Account()) {
			// Streaming gets its own service instance, distinct from the one the request methods
			// use.
			streamService = createService();
			startStreaming();
		} else {
			Track.me("Sync", "ews. on open.");
			notifyAccount("{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");
		}
	}

	private IExchangeService createService() {
		// ExchangeConnector reports problems through this object instead of throwing; the check
		// below turns them into a RuntimeException and keeps the cause when one was recorded.
		ValidationResult validation = new ValidationResult();
		IExchangeService service = ExchangeConnector.createService(email, settings, validation);
		if (!validation.isValid()) {
			if (validation.exception != null) {
				throw new RuntimeException(validation.exception);
			} else {
				throw new RuntimeException("Validation failed.");
			}
		}
		return service;
	}

	private boolean isOffice365Account() {
		return settings.isOffice365 == true;
	}

	@Override
	public void disconnect() throws MessagingException {
		stopStreaming();
	}

	@Override
	public DownloadJob listFolders(String folderId, DownloadJob job) throws MessagingException {
		try {
			List<SearchTerm2> folders = CollectionUtils.newArrayList();

			IFolderId id = toFolderId(folderId);

			// Paged by PAGE_SIZE; for example, 250 subfolders take three calls, the first at
			// offset 0 and each later one at the server's getNextPageOffset, until isMoreAvailable
			// is false.
			IFolderView view = getFactory().new_FolderView(PAGE_SIZE);
			while (true) {
				// Only direct children of id are listed, and the null search filter keeps all of
				// them.
				IFindFoldersResults findFolders = service.findFolders(id, null, view);
				for (IFolder folder : Ews.iterate(findFolders)) {
					folders.add(toFolderInfo(folder));
				}
				if (!findFolders.isMoreAvailable()) {
					break;
				}
				view = getFactory().new_FolderView(PAGE_SIZE, findFolders.getNextPageOffset());
				if (folders.size() > 1500) {
					Track.me("Warning", "We don't load more than 1500 folders.");
				}
			}
			// The result is tagged with the parent id as the caller passed it, not the converted
			// IFolderId.
			return ResultFactory.folderList(folderId, ArrayConverter.toArray(SearchTerm2.class, folders));
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}
	}

	/**
	 * Every folder is marked able to hold both messages and folders; hasChildren is true for any
	 * nonzero child count, for example 3, and false for 0.
	 */
	private SearchTerm2 toFolderInfo(IFolder folder) throws NumberFormatException, ServiceLocalException {
		SearchTerm2 p = new SearchTerm2();
		p.id = folder.getId().getUniqueId();
		// The server's inbox id is replaced by the fixed inbox key, so callers address the inbox
		// the same way on every account. Requires openConnection to have set inboxId.
		if (inboxId.equals(p.id)) {
			p.id = "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}";
		}
		p.canHoldMessages = true;
		p.canHoldFolders = true;
		p.hasChildren = folder.getChildFolderCount() == 0 ? false : true;
		p.name = folder.getDisplayName();
		return p;
	}

	@Override
	public DownloadJob getFolderItemCount(DownloadJob job) throws MessagingException {
		try {
			// The caller's id is converted through EwsHelper before binding; the count returned is
			// the folder's total count.
			IFolderId folderId = toFolderId(job.folderId);
			IFolder folder = getFactory().Folder_bind(service, folderId);
			return ResultFactory.itemCount(folder.getTotalCount());
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}
	}

	public IExchangeService getService() {
		return service;
	}

	@Override
	public DownloadJob getItemByIndex(String folderId, int index, DownloadJob job) throws MessagingException, ObjectIsGoneException {
		try {
			// findItem maps index to a view offset and loads only the LIST property set.
			IItem item = findItem(folderId, index, PropertySets.LIST);
			return newItemInfo(item, index);
		} catch (ObjectIsGoneException e) {
			// Rethrown unwrapped so the caller can tell a missing item apart from a failed
			// request.
			throw e;
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}
	}

	@Override
	public DownloadJob getMessage(String folderId, ItemRef ref, boolean isPreview, DownloadJob job) throws MessagingException,
			ObjectIsGoneException {
		try {
			IItem item;

			try {
				// With a ref, the item is bound by its unique id; without one, it is found by
				// position using job.messageIndex.
				if (ref != null) {
					IItemId itemId = getFactory().new_ItemId(ref.uid);
					item = getFactory().Item_bind(service, itemId, PropertySets.MESSAGE);
				} else {
					item = findItem(folderId, job.messageIndex, PropertySets.MESSAGE);
				}
			} catch (Exception e) {
				// Only ErrorInvalidPropertyRequest gets a second attempt, by ref.uid or by index,
				// with the FALLBACK property set. Every other error is rethrown.
				if (e instanceof IServiceResponseException) {
					ServiceError errorCode = ((IServiceResponseException) e).getErrorCode();
					boolean canUseCompatibilityMode = CollectionUtils.equals(errorCode, ServiceError.ErrorInvalidPropertyRequest);
					if (canUseCompatibilityMode) {
						if (ref != null) {
							IItemId itemId = getFactory().new_ItemId(ref.uid);
							item = getFactory().Item_bind(service, itemId, PropertySets.FALLBACK);
						} else {
							item = findItem(folderId, job.messageIndex, PropertySets.FALLBACK);
						}
					} else {
						throw e;
					}
				} else {
					throw e;
				}
			}

			DownloadJob info;

			// S/MIME items are reparsed from their raw MIME content; all other items are returned
			// as EWS items with index -1.
			if (CommonHelper.isSmimeMessageClass(item.getItemClass())) {
				info = downloadSignedMessage(job, item);
			} else {
				info = newItemInfo(item, -1);
			}

			return info;
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}

	}

	private ItemRef toMessageKey(Item item) throws ServiceLocalException {
		return ItemRef.fromUid(item.getId().getUniqueId());
	}

	private DownloadJob downloadSignedMessage(DownloadJob job, IItem item) throws Exception {
		DownloadJob p;
		Item i = (Item) item;
		// The cast to Item gives access to load and getMimeContent; the property set holds only
		// MimeContent, so only the raw message bytes are fetched.
		i.load(new PropertySet(new PropertyDefinitionBase[] { (PropertyDefinitionBase) (Object) ItemSchema.MimeContent }));
		byte[] bytes = i.getMimeContent().getContent();
		MimeMessage message = CommonHelper.parseMimeMessage2(new ByteArrayInputStream(bytes));
		ItemRef messageKey = toMessageKey(i);
		// The result carries a parsed MimeMessage instead of the EWS item, with the caller's
		// job.messageIndex and the item's unique id as ref.
		p = newMessageInfo(message, job.messageIndex, messageKey);
		return p;
	}

	private DownloadJob newMessageInfo(Message message, int n, ItemRef messageKey) {
		DownloadJob job = new DownloadJob();
		job.message = message;
		job.email = email;
		job.ref = messageKey;
		job.messageIndex = n;
		return job;
	}

	/**
	 * Binds the folder to read its total count, which MessageOffsets needs to turn imapUid into a
	 * view offset; a negative offset ends in ObjectIsGoneException.
	 */
	public IItem findItem(String folderId, int imapUid, IPropertySet prop) throws Exception {
		IFolder folder = getFactory().Folder_bind(service, toFolderId(folderId));
		int folderSize = folder.getTotalCount();
		int offset = MessageOffsets.toOffset(imapUid, folderSize, 2);
		IItem item = findItemInFolder(folder, offset, prop);
		return item;
	}

	public IItem findItemInFolder(IFolder folder, int offset, IPropertySet prop) throws Exception {
		if (offset < 0) {
			throw new ObjectIsGoneException();
		}

		IItem item = null;
		// A one-item view returns at most the item at that position; for example, offset 0 asks
		// for the first item.
		IItemView view = getFactory().new_ItemView(1);
		view.setOffset(offset);
		// The lookup fetches only the FIND set; the caller's set is loaded afterwards.
		view.setPropertySet(PropertySets.FIND);
		IFindItemsResults<IItem> findItems = folder.findItems(view);
		for (IItem _item : Ews.iterate(findItems)) {
			item = _item;
		}
		// An offset past the end, for example 10 in a folder of 10 items, returns nothing and is
		// reported as ObjectIsGoneException.
		if (item == null) {
			throw new ObjectIsGoneException();
		}
		// Only items of class IPM.Note, in any letter case, get the requested property set; items
		// of other classes get FALLBACK.
		if (StringUtils.equalsIgnoreCase(item.getItemClass(), "IPM.Note")) {
			item.load(prop);
		} else {
			item.load(PropertySets.FALLBACK);
		}
		return item;
	}

	/**
	 * imapUid is stored as messageIndex; getMessage passes -1 here.
	 */
	private DownloadJob newItemInfo(IItem item, int imapUid) throws MessagingException, ServiceLocalException {
		String uniqueId = item.getId().getUniqueId();

		DownloadJob job = new DownloadJob();
		job.accountEmail = email;
		job.email = email;
		job.ref = ItemRef.fromUid(uniqueId);
		job.item = item;
		job.messageIndex = imapUid;

		// Read state is copied only for email messages; other item types keep DownloadJob's
		// default.
		if (item instanceof IEmailMessage) {
			IEmailMessage emailMessageItem = (IEmailMessage) item;
			job.isRead = emailMessageItem.getIsRead();
		}
		job.priority = ExchangeUtils.toPriority(item.getImportance());
		return job;
	}

	@Override
	public DownloadJob moveItems(String sourceFolder, String targetFolder, String[] refs, DownloadJob job) throws MessagingException {
		try {
			ArrayList<IItemId> itemIds = ExchangeUtils.toItemIds(refs);

			// Items moved out of the spam folder are bound from their refs and handed to
			// SpamClassifierHelper before the move runs.
			if (FolderNames.isSpamFolder(email, sourceFolder)) {
				SpamClassifierHelper.classifyMessage(EwsHelper.bindItems(service, refs));
			}
			// A failed item is only logged and does not fail the call.
			for (IServiceResponse r : service.moveItems2(itemIds, toFolderId(targetFolder))) {
				if (ExchangeUtils.isError(r)) {
					Track.me("Warning", "[ews] Move. %s, %s", r.getErrorCode(), r.getErrorMessage());
				}
			}
			// Only the source folder is notified; the target folder gets no change notification
			// here.
			CommonHelper.notifyFolderChanged(email, sourceFolder);
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}
		return ResultFactory.empty();
	}

	@Override
	public DownloadJob deleteItems(String accountEmail, String[] refs, String folder, SyncPolicy foldersWithUnreadMessages,
			DownloadJob job) throws MessagingException {
		try {
			ArrayList<IItemId> itemIds = ExchangeUtils.toItemIds(refs);
			// MoveToDeletedItems moves the items into Deleted Items instead of purging them; no
			// cancellations are sent, and all task occurrences are affected.
			for (IServiceResponse r : service.deleteItems2(itemIds, DeleteMode.MoveToDeletedItems, SendCancellationsMode.SendToNone,
					AffectedTaskOccurrence.AllOccurrences)) {
				if (ExchangeUtils.isError(r)) {
					Track.me("Warning", "[ews] Delete. %s, %s", r.getErrorCode(), r.getErrorMessage());
				}
			}
			// The result names all refs passed in as deleted, whatever the per-item responses
			// said.
			return ResultFactory.deleted(refs, true);
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}
	}

	@Override
	public DownloadJob deleteFolder(DownloadJob job) throws MessagingException {
		try {
			// The id is built straight from job.folderId by the factory, not through toFolderId.
			IFolderId folderId = getFactory().new_FolderId(job.folderId);
			IFolder folder = getFactory().Folder_bind(service, folderId);
			// HardDelete removes the folder permanently instead of moving it to Deleted Items.
			folder.delete(DeleteMode.HardDelete);
			return new DownloadJob(job.command);
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}
	}

	@Override
	public DownloadJob createFolder(DownloadJob job) throws MessagingException {
		try {
			IFolder folder = getFactory().new_Folder(service);
			folder.setDisplayName(job.name);
			// Saving with a folder id creates the new folder under that parent; the
			// server-assigned id is then available and is returned.
			folder.save(toFolderId(job.folderId));
			return ResultFactory.folderCreated(folder.getId().getUniqueId());
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}
	}

	@Override
	public DownloadJob renameFolder(DownloadJob job) throws MessagingException {
		try {
			IFolderId folderId = EwsHelper.toFolderId(job.folderId);
			// The folder is looked up by its current name under the parent job.folderId; null
			// means no child has that name.
			IFolder folder = EwsHelper.findFolder(service, folderId, job.name);

			if (folder == null) {
				throw new MessagingException("Folder not found.");
			}

			folder.setDisplayName(job.newName);
			folder.update();

			return ResultFactory.folderRenamed(folder.getId().getUniqueId());
		} catch (MessagingException e) {
			throw e;
		} catch (Exception e2) {
			throw new MessagingException(null, e2);
		}
	}

	private IFolderId toFolderId(String sourceFolder) throws Exception {
		IFolderId sourceFolderId = EwsHelper.toFolderId(sourceFolder);
		return sourceFolderId;
	}

	@Override
	public DownloadJob setFlags(String accountEmail, String[] refs, Flags.Flag flag, boolean status, DownloadJob job) throws MessagingException {
		if (flag == Flags.Flag.FLAGGED) {
			setFlagged(accountEmail, refs, status);
		} else if (flag == Flags.Flag.SEEN) {
			setSeen(accountEmail, refs, status);
		} else if (flag == Flags.Flag.ANSWERED) {
		} else {
			// Other flags raise an unchecked RuntimeException, not MessagingException.
			throw new RuntimeException("Unknown flag: " + flag);
		}
		return ResultFactory.flagsSet(refs, flag, status);
	}

	private void setFlagged(String accountEmail, String[] refs, boolean status) {
	}

	private void setSeen(String accountEmail, String[] refs, boolean status) throws MessagingException {
		try {
			EwsHelper.setRead(email, service, refs, Boolean.valueOf(status));
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}
	}

	@Override
	public DownloadJob saveAttachment(DownloadJob job) throws MessagingException {
		DownloadJob p;
		try {
			// Neither catch below handles a RuntimeException, so this one propagates unchecked.
			if (job.command != AttachmentAction.SaveAttachment) {
				throw new RuntimeException("Not supported.");
			}

			// A job with an attachment id is downloaded straight into job.file; without one,
			// AttachmentSaver does the work.
			boolean cidAttachment = job.attachmentId != null;
			if (cidAttachment) {
				saveAttachmentFile(job);
				p = new DownloadJob(job.command);
			} else {
				p = AttachmentSaver.save(this, job);
			}
		} catch (IOException e) {
			throw new MessagingException(null, e);
		} catch (ObjectIsGoneException e) {
			// ObjectIsGoneException leaves this method as an unchecked exception.
			throw new RuntimeException(e);
		}
		return p;
	}

	private void saveAttachmentFile(DownloadJob job) throws MessagingException {
		// Installs the job's break flag on TlsCancelableInputStream for the download; the finally
		// block clears it so it does not outlast this job.
		TlsCancelableInputStream.setBreakFlag(job.breakFlag);
		try {
			ItemRef messageRef = job.ref;

			IItemId messageId = getFactory().new_ItemId(messageRef.uid);
			// Binding with the MESSAGE set supplies the attachment list that is searched.
			IAttachmentCollection attachments = getFactory().EmailMessage_bind(service, messageId, PropertySets.MESSAGE)
					.getAttachments();

			IAttachment attachment = findAttachmentById(attachments, job.attachmentId);
			if (attachment == null) {
				// When no id matches exactly, the attachment sharing the longest id prefix is used
				// instead.
				attachment = findAttachmentByBestMatch(attachments, job.attachmentId);
			}

			// Only file attachments are written, to job.file's path; a missing match or another
			// attachment type raises MessagingException, which the catch below wraps again.
			if (attachment instanceof IFileAttachment) {
				((IFileAttachment) attachment).load(job.file.getPath());
			} else if (attachment == null) {
				throw new MessagingException(String.format("Attachment not found in it's message. (%s)", job.attachmentId));
			} else {
				throw new MessagingException("Unexpected type: " + attachment.getClass().getName());
			}
		} catch (Exception ex) {
			throw new MessagingException(null, ex);
		} finally {
			TlsCancelableInputStream.setBreakFlag(null);
		}
	}

	/**
	 * Returns the first attachment whose id equals id exactly, or null if none does.
	 */
	private IAttachment findAttachmentById(IAttachmentCollection collection, String id) {
		for (IAttachment attachment : Ews.iterate(collection)) {
			if (attachment.getId().equals(id)) {
				return attachment;
			}
		}
		return null;
	}

	/**
	 * A tie keeps the earlier attachment, and a prefix of 0 never counts, so null is returned when
	 * no id shares even the first character; for example, with id "AB12", ids "AB9" (2) and "A"
	 * (1) give "AB9".
	 */
	private IAttachment findAttachmentByBestMatch(IAttachmentCollection collection, String id) {
		IAttachment bestMatch = null;
		int bestMatchLength = 0;
		for (IAttachment a : Ews.iterate(collection)) {
			int length = commonPrefixLength(a.getId(), id);
			if (length > bestMatchLength) {
				bestMatch = a;
				bestMatchLength = length;
			}
		}
		return bestMatch;
	}

	/**
	 * Counts matching leading characters; for example, "abcd" and "abxy" give 2, and an empty
	 * string gives 0.
	 */
	private int commonPrefixLength(String a, String b) {
		int minLength = Math.min(a.length(), b.length());
		int index = 0;
		for (int i = 0; i < minLength; i++) {
			if (a.charAt(i) == b.charAt(i)) {
				index++;
			} else {
				break;
			}
		}
		return index;
	}

	/**
	 * Sets subscription and streamConnection; if a later step throws, startStreaming tears down
	 * whatever was already set.
	 */
	private void subscribe(IExchangeService service) throws Exception {
		// Event types for which the subscription returns events. The Modified event
		// notifies the client when an email, mail folder, calendar item, contact
		// or task changes.
		EventType[] eventTypes = CollectionUtils.arrayOf(new EventType[] { EventType.Modified });

		subscription = service.subscribeToStreamingNotifications2(CollectionUtils.listOf(new IFolderId[] { inboxFolderId }), eventTypes);

		streamConnection = getFactory().new_StreamingSubscriptionConnection(service,
				CollectionUtils.listOf(new IStreamingSubscription[] { subscription }), HEARTBEAT_MINUTES);

		// The listeners are attached before open, so events and disconnects from the new
		// connection have a handler from the start.
		streamConnection.addOnNotificationEvent(new StreamNotificationListener(this));
		streamConnection.addOnDisconnect(new StreamErrorListener(this));
		streamConnection.open();

		Track.me("Sync", "ews. create streaming subscription.");
		// The account is notified once when the stream opens, as openConnection does for accounts
		// without streaming.
		notifyAccount("{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");
	}

	/**
	 * Called by StreamErrorListener when the stream disconnects; it only tears down, and
	 * startStreaming runs again only through refresh.
	 */
	protected void onSubscriptionError() {
		stopStreaming();
	}

	/**
	 * Each step sits in the finally of the one before, so close, dispose, clearing the field and
	 * unsubscribe are all attempted even if an earlier step throws. Teardown errors are logged
	 * rather than thrown, and the monitor, when present, ends in Disconnected.
	 */
	private void stopStreaming() {
		try {
			// Locks on the provider, so two teardowns, such as one from the error listener and one
			// from disconnect, run one at a time.
			synchronized (this) {
				try {
					if (streamConnection != null) {
						try {
							streamConnection.close();
						} finally {
							try {
								streamConnection.dispose();
							} finally {
								streamConnection = null;
							}
						}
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
			if (connectionMonitor != null) {
				connectionMonitor.setMode(ConnectionMode.Disconnected);
			}
		}
	}

	/**
	 * Starts a stream only when no connection exists; a connection that is already set is left as
	 * it is.
	 */
	private void ensureStreaming() {
		if (streamConnection == null) {
			startStreaming();
		}
	}

	/**
	 * Moves the monitor from Connecting to Connected, or to Disconnected with the cause on
	 * failure; with no streamService it only reports Disconnected.
	 */
	private void startStreaming() {
		if (streamService != null) {
			connectionMonitor.setMode(ConnectionMode.Connecting);
			try {
				subscribe(streamService);
				connectionMonitor.setMode(ConnectionMode.Connected);
			} catch (Exception e) {
				Track.it(e);
				// Removes any subscription or connection that subscribe set before it failed, then
				// records the failure.
				stopStreaming();
				connectionMonitor.setMode(ConnectionMode.Disconnected, e);
			}
		} else {
			connectionMonitor.setMode(ConnectionMode.Disconnected);
		}
	}

	/**
	 * Called from SyncRestartListener when the event router notifies.
	 */
	protected void refresh() {
		ensureStreaming();
	}

	/**
	 * The binds and new EWS objects in this class are all created through this plugin factory.
	 */
	private static IFactory getFactory() {
		return EwsPlugin.factory();
	}
}
