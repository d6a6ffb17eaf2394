/*
 * Serves MailOperations requests from on-device folders that ServiceLocator's LocalFolders
 * provides. Message reads go through withFolderLock, so a Sent message is registered with
 * TrackingOperations under FolderCounter.LOCK. setFlags and processCommand take the same lock for
 * Sent state. Deletes and TaskType.Empty requests both go through processCommand, which runs a
 * per-folder step, updates the folder and broadcasts a change. saveAttachment picks a helper by
 * TaskType. Filter and sort events, subscribed in the constructor, end in the same folder
 * broadcast that processCommand sends.
 */
package com.elmelia.service;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.utils.AddressUtils;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.MailRequests;
import com.elmelia.AccountUtils;
import com.elmelia.FlagsTracing;
import com.elmelia.IdHolder;
import com.elmelia.IndexUtils;
import com.elmelia.MailConstants;
import com.elmelia.Strings;
import com.elmelia.SyncPolicy;
import com.elmelia.Task;
import com.elmelia.TaskType;
import com.elmelia.checks.ConnectionRegistry;
import com.elmelia.checks.FolderNames;
import com.elmelia.tracking.CachedMessage;
import com.elmelia.counters.FolderCounter;
import com.elmelia.tracking.TrackingOperations;
import com.elmelia.drafts.DraftErrorCache;
import com.elmelia.drafts.DraftSync;
import com.elmelia.drafts.DraftsUploader;
import com.elmelia.drafts.PendingDeletes;
import com.elmelia.eventing.EventBus2;
import com.elmelia.exceptions.ObjectIsGoneException;
import com.elmelia.filter.FilterListener;
import com.elmelia.filter.SearchCriteria;
import com.elmelia.filter.SortModeListener;
import com.elmelia.filter.SortOptions;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.ComposeState;
import com.elmelia.models.FolderType;
import com.elmelia.models.FoldersChangedCallback;
import com.elmelia.models.LocalFolders;
import com.elmelia.models.MessageDao;
import com.elmelia.models.MessageFolder;
import com.elmelia.offline2.OfflineMimeMessage;
import com.elmelia.second.ChannelUtils;
import com.elmelia.second.MailOperations;

import java.io.File;
import java.util.List;

import javax.mail.Flags;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

/**
 * Local implementation of MailOperations that serves mail from the on-device folders. Folder
 * listing, moving and folder create, rename and delete return null, and open, commit and disconnect do
 * nothing.
 */
public class LocalMailService implements MailOperations {
	/**
	 * Passed with each listener to listenerRegistry.register in registerListeners.
	 */
	private EventBus2 eventBus = new EventBus2();
	private EventBus listenerRegistry;
	/**
	 * Receives the remote drafts found by syncMessages.
	 */
	private PendingDeletes messageSync;
	/**
	 * Used both for the draft lookup in syncMessages and for the flag writes in setFlags.
	 */
	private MessageDao messageCache;

	/**
	 * Dependencies are looked up once here, before registerListeners runs, so the listener
	 * callbacks can reach initialised fields.
	 */
	public LocalMailService() {
		listenerRegistry = ServiceLocator.get(EventBus.class);
		messageSync = ServiceLocator.get(PendingDeletes.class);
		messageCache = ServiceLocator.get(MessageDao.class);
		registerListeners();
	}

	/**
	 * Runs one folder-specific step, then folder.updateFlags, then a broadcast, and answers with a
	 * delete request built from ids. For example, a Drafts delete of {"a","b"} syncs those two
	 * uids right away. An Outbox delete clears ConnectionRegistry. A Sent delete invalidates all
	 * tracking.
	 */
	private Task processCommand(String folderName, String[] ids) {
		MessageFolder folder = getFolder(folderName);
		FoldersChangedCallback callback = null;
		if (folder.folderType == FolderType.Drafts) {
			// This is an identity comparison. Only the shared MailConstants.EMPTY_STRINGS
			// instance, which saveAttachment passes for TaskType.Empty, takes the callback path. Any
			// other array, even an empty one, is synced right away.
			if (ids == MailConstants.EMPTY_STRINGS) {
				// The callback is handed to folder.updateFlags, and whatever list it is called
				// with goes to syncMessages.
				callback = new FoldersChangedCallback() {
					@Override
					public void onFoldersChanged(List<String> _drafts) {
						syncMessages(_drafts);
					}
				};
			} else {
				List<String> drafts = CommonHelpers.asListOrEmpty(ids);
				syncMessages(drafts);
			}
		} else if (folder.folderType == FolderType.Outbox) {
			ConnectionRegistry.clearAll();
		} else if (folder.folderType == FolderType.Sent) {
			// Sent counters are changed only under FolderCounter.LOCK, the same lock taken by
			// withFolderLock and setFlags.
			synchronized (FolderCounter.LOCK) {
				TrackingOperations.invalidateAll();
			}
		}
		// callback is still null here on every path except a Drafts folder emptied through
		// saveAttachment.
		folder.updateFlags(callback, ids);
		notifyFolderChanged(folderName);
		return MailRequests.deleteRequest(ids);
	}

	/**
	 * Wraps the lookup in a MessageSupplier so withFolderLock can run it inside or outside the
	 * lock, depending on the folder type.
	 */
	private ComposeState loadByNumber(final MessageFolder folder, final int number) {
		MessageSupplier callback = new MessageSupplier() {
			@Override
			public ComposeState get() {
				return folder.getMessage(number);
			}
		};
		return withFolderLock(folder.folderType, callback);
	}

	/**
	 * Same as loadByNumber, but finds the message by uid. saveAsEml and findMessage use it.
	 */
	private ComposeState loadByUid(final MessageFolder folder, final String uid) {
		MessageSupplier callback = new MessageSupplier() {
			@Override
			public ComposeState get() {
				return folder.getMessageByUid(uid);
			}
		};
		return withFolderLock(folder.folderType, callback);
	}

	/**
	 * For the Sent folder, loading a message and registering it with TrackingOperations happen under
	 * one lock, so a flag change in setFlags cannot slip between them. A null result is never
	 * tracked. Other folders load without the lock.
	 */
	private ComposeState withFolderLock(FolderType folderType,
			MessageSupplier callback) {
		ComposeState message;
		if (folderType == FolderType.Sent) {
			synchronized (FolderCounter.LOCK) {
				message = callback.get();
				if (message != null) {
					TrackingOperations.setTracking(message.mailboxName, new CachedMessage(
							message));
				}
			}
		} else {
			message = callback.get();
		}
		return message;
	}

	/**
	 * With a uid the message is found by uid. Without one, errorCode holds the position that
	 * getMessage(folder, index) put in the response, and that position is converted with
	 * IndexUtils.stepBack against the current count.
	 */
	private ComposeState findMessage(String folderName, String uid, int errorCode) throws MessagingException {
		LocalFolders folders = ServiceLocator.get(LocalFolders.class);
		MessageFolder folder = folders.getFolder(folderName);
		ComposeState message;
		if (uid != null) {
			message = loadByUid(folder, uid);
		} else {
			int msgno = errorCode;
			// This call passes 2 as a third argument to IndexUtils.stepBack. getMessage uses the
			// two-argument form.
			int orderNum = IndexUtils.stepBack(msgno, folder.countMessages(), 2);
			message = loadByNumber(folder, orderNum);
		}
		if (message == null)
		    throw new MessagingException(Strings
				.messageNotFound());
		return message;
	}

	/**
	 * Selects the remote drafts among the given uids and queues them in PendingDeletes with the
	 * flag set to true.
	 */
	private void syncMessages(List<String> drafts) {
		List<ComposeState> remoteDrafts = messageCache.selectRemoteDrafts(drafts);
		messageSync.addPendingDeletes(remoteDrafts, true);
	}

	/**
	 * The account email passed to AppHelper.broadcastChange is always null, so only the folder
	 * name is filled.
	 */
	private void notifyFolderChanged(String folderName) {
		String accountEmail = null;
		AppHelper.broadcastChange(accountEmail, folderName);
	}

	private MessageFolder getFolder(String folderName) {
		return ServiceLocator.get(LocalFolders.class).getFolder(folderName);
	}

	/**
	 * Filter changes go to onFolderChanged and sort changes go to onMessageChanged. Both end in
	 * onFolderRefresh.
	 */
	private void registerListeners() {
		listenerRegistry.register(eventBus, new FilterListener() {
			@Override
			public void onChanged(SearchCriteria searchCriteria) {
				LocalMailService.this.onFolderChanged(searchCriteria);
			}
		});
		listenerRegistry.register(eventBus, new SortModeListener() {
			@Override
			public void onChanged(SortOptions sortOptions) {
				LocalMailService.this.onMessageChanged(sortOptions);
			}
		});
	}

	/**
	 * Defers a message lookup so it can run under FolderCounter.LOCK.
	 */
	private static interface MessageSupplier {
		ComposeState get();
	}

	@Override
	public Task openFolder(Task request) throws MessagingException {
		return null;
	}

	@Override
	public Task getFolderItemCount(Task request) throws MessagingException {
		MessageFolder folder = getFolder(request.tag);
		folder.setFilter(request.folderName);
		int count = folder.countMessages();
		return MailRequests.openFolderRequest(count);
	}

	@Override
	public Task getMessage(String folderName, int index, Task request)
			throws MessagingException, ObjectIsGoneException {
		// The index is converted with IndexUtils.stepBack against the filtered count. A missing
		// message raises ObjectIsGoneException carrying the folder, index and count.
		MessageFolder folder = getFolder(folderName);
		folder.setFilter(request.folderName);
		int count = folder.countMessages();
		int msgno = IndexUtils.stepBack(index, count);
		ComposeState message = loadByNumber(folder, msgno);
		if (message == null) {
			throw new ObjectIsGoneException(String.format("%s, %s, %s", folderName, index, count));
		}
		// isDeleted is set from whether attachments is non-empty, and toMimeMessage writes it into
		// the offline-hasAttachment header. It must therefore be set before the conversion on the
		// next line.
		message.isDeleted = CommonHelpers.isNotEmptyList(message.attachments);
		MimeMessage mimeMessage = LocalMailService.this.toMimeMessage(message);
		Task response = MailRequests.openFolderRequest(IdHolder.of(message.mailboxName), mimeMessage);
		// errorCode carries the index so that fetchMessage, through findMessage, can load the
		// message again by position when it has no uid.
		response.errorCode = index;
		// and in index, where the list's MessageLoader places the row from
		response.index = index;
		response.resultSet = message;
		response.isRead = CommonHelpers.isNotEmptyList(message.attachments);
		response.isChecked = message.isSent;
		response.isFlagged = message.isFailed;
		response.count = message.sortLevel;
		response.text = message.localPath;
		Track.me("Snippet", "LocalSessoin / getByMsgNo() / snippet = '%s'", message.localPath);
		return response;
	}


	/**
	 * A non-partial fetch also marks the message SEEN through setFlags. That takes
	 * FolderCounter.LOCK and notifies FlagUpdater. A null uid.value makes findMessage use
	 * request.errorCode instead.
	 */
	@Override
	public Task fetchMessage(String folderName, IdHolder uid,
			boolean partial, Task request) throws MessagingException,
			ObjectIsGoneException {
		Track.me("GetByUid",
				"Local session. getByUid. uid = %s, msgno = %s",
				uid, request.errorCode);
		ComposeState message = findMessage(folderName, uid.value, request.errorCode);
		if (!partial) {
			setFlags(folderName, CommonHelpers.arrayOf(message.mailboxName), Flags.Flag.SEEN, true, null);
		}
		Task response = new Task();
		response.resultSet = message;
		return response;
	}

	@Override
	public void disconnect() throws MessagingException {
	}

	@Override
	public Task listFolders(String accountEmail, Task request)
			throws MessagingException {
		return null;
	}

	@Override
	public Task moveMessages(String mailBoxFrom, String moveTo, String[] uids, Task request)
			throws MessagingException {
		return null;
	}

	@Override
	public Task deleteMessages(String mailboxName, String[] uids, String moveTo,
			SyncPolicy syncContacts, Task request)
			throws MessagingException {
		// Every delete goes through processCommand, so the Drafts, Outbox and Sent steps apply
		// here.
		return processCommand(mailboxName, uids);
	}

	@Override
	public Task setFlags(String mailboxName, String[] uids, Flags.Flag flag, boolean value, Task request) throws MessagingException {
		// Logging happens and the indent is lowered before the lock is taken. The finally block
		// restores the indent.
		FlagsTracing.logFlagChange("Local session. updateFlag", null, mailboxName, uids, flag, value);
		FlagsTracing.decreaseIndent();
		try {
			synchronized (FolderCounter.LOCK) {
				messageCache.setFlag(uids, flag, value);
				// The FolderNames.isFirstModelFolder check decides whether TrackingOperations is
				// told about the change. It runs inside the lock, together with the cache write.
				boolean isSentFolder = FolderNames.isFirstModelFolder(mailboxName);
				if (isSentFolder) {
					TrackingOperations.onFlagsUpdatedInSent(uids, flag, value);
				}
			}
			AppHelper.getService(FlagUpdater.class).updateFlags(mailboxName, uids, flag, value);
			return MailRequests.updateFlagRequest(uids, flag, value);
		} finally {
			// Pairs with decreaseIndent so the tracing indent stays balanced even when the cache
			// write or the updater throws.
			FlagsTracing.increaseIndent();			
		}
	}

	@Override
	public void start() throws MessagingException {
	}

	@Override
	public Task createFolder(Task request) throws MessagingException {
		return null;
	}

	@Override
	public void stop() throws MessagingException {
	}

	@Override
	public Task deleteFolder(Task request) throws MessagingException {
		return null;
	}

	@Override
	public Task updateFolder(Task request) throws MessagingException {
		return null;
	}

	/**
	 * Unknown request types, and SaveAsEml after the export, return an empty Task of the same
	 * type.
	 */
	@Override
	public Task saveAttachment(Task request) throws MessagingException {
		Task result;
		if (request.type == TaskType.GetUids) {
			result = getUids(request);
		} else if (request.type == TaskType.Empty) {
			// Passes the shared EMPTY_STRINGS instance itself, which is what makes processCommand
			// defer draft syncing to the folder callback.
			Task r2 = processCommand(request.tag, MailConstants.EMPTY_STRINGS);
			result = r2;
		} else if (request.type == TaskType.Refresh) {
			result = refreshDrafts(request);
		} else if (request.type == TaskType.SaveAsEml) {
			saveAsEml(request);
			result = new Task(request.type);
		} else {
			result = new Task(request.type);
		}
		return result;
	}

	/**
	 * The folder's uids are listed with the filter from request.folderName and the SearchCriteria
	 * that getFolderInfo builds.
	 */
	private Task getUids(Task request) {
		MessageFolder folder = getFolder(request.tag);
		folder.setFilter(request.folderName);
		List<String> uids = folder.getUids(getFolderInfo(request.tag));
		Task response = new Task(request.type);
		response.uids = uids;
		return response;
	}

	/**
	 * Only the Drafts folder is refreshed. The uploader is woken before the Gmail accounts are
	 * synced. The first account that fails stops the loop and is rethrown as MessagingException.
	 */
	private Task refreshDrafts(Task request) throws MessagingException {
		MessageFolder folder = getFolder(request.tag);
		if (folder.folderType == FolderType.Drafts) {
			DraftErrorCache.clear();
			DraftsUploader sync = ServiceLocator.get(DraftsUploader.class);
			sync.wake();
			for (String accountEmail : AccountUtils.getGmailAccounts()) {
				try {
					DraftSync.syncAccount(accountEmail);
				} catch (Exception e) {
					Track.it(e);
					throw new MessagingException(null, e);
				}
			}
		}
		// Returned for every folder. For a non-Drafts folder nothing else is done.
		return MailRequests.refreshRequest();
	}

	/**
	 * The uid comes from request.callback, and message.subtitle is used as the path of the file
	 * that is saved.
	 */
	private void saveAsEml(Task request) throws MessagingException {
		MessageFolder folder = getFolder(request.tag);
		ComposeState message = loadByUid(folder, IdHolder.getValue(request.callback));
		if (message == null) {
			throw new MessagingException(Strings.messageNotFound());
		}
		String localPath = message.subtitle;
		if (localPath==null) {
			throw new MessagingException("Sorry, can't save sent message without RFC822 content.");
		}
		ChannelUtils.saveFileAttachment(new File(localPath), request);
	}

	/**
	 * Builds the SearchCriteria with a null account. Subclasses can override it.
	 */
	protected SearchCriteria getFolderInfo(String folderName) {
		return AppHelper.getMailboxKey(null, folderName);
	}

	/**
	 * Each MimeMessage field is filled from the ComposeState field used here. SEEN, FLAGGED and
	 * ANSWERED come from isSent, isFailed and isCancelled, and the size comes from accountId.
	 */
	public MimeMessage toMimeMessage(ComposeState message) throws MessagingException {
		OfflineMimeMessage result = new OfflineMimeMessage();
		result.setSubject(message.accountEmail);
		AddressUtils.addFrom(result, message.toList);
		AddressUtils.setRecipients(result, Message.RecipientType.TO, message.ccList);
		AddressUtils.setRecipients(result, Message.RecipientType.CC, message.bccList);
		AddressUtils.setRecipients(result, Message.RecipientType.BCC, message.attachmentNames);
		AddressUtils.setReplyTo(result, message.attachmentPaths);
		result.setSentDate(message.scheduledTime);
		result.setReceivedDate(message.scheduledTime);
		result.setFlag(Flags.Flag.SEEN, message.isSent);
		result.setFlag(Flags.Flag.FLAGGED, message.isFailed);
		result.setFlag(Flags.Flag.ANSWERED, message.isCancelled);
		result.setHeader("offline-hasAttachment", ""+message.isDeleted);
		result.setSize(message.accountId);
		return result;
	}

	/**
	 * Only events whose email is null trigger a folder broadcast.
	 */
	protected void onFolderChanged(SearchCriteria folderInfo) {
		// Events with a non-null email are ignored. For example, email null with path "Sent"
		// broadcasts "Sent".
		boolean allMessages = folderInfo.email == null;
		if (allMessages) {
			String mailbox = folderInfo.path;
			onFolderRefresh(mailbox);
		}
	}

	/**
	 * Only events whose email is null trigger a folder broadcast.
	 */
	protected void onMessageChanged(SortOptions sortOption) {
		boolean allMessages = sortOption.email == null;
		if (allMessages) {
			String mailbox = sortOption.path;
			onFolderRefresh(mailbox);
		}
	}

	/**
	 * Both listener callbacks end here, so overriding this changes what a filter or sort event
	 * triggers.
	 */
	protected void onFolderRefresh(String mailbox) {
		notifyFolderChanged(mailbox);
	}
}
