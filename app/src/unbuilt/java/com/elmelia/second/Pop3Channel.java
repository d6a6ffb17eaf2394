/*
 * Serves one POP3 INBOX through JavaMail. connect opens the store and the folder read-write,
 * records the message count, loads the UID index and detects the server's message order, then
 * registers the channel and posts a placeholder folder event; the other calls rely on that state.
 * Reads map between display and server indexes when the order is reversed and can cut long
 * messages to a preview. disconnect marks UIDs waiting in OfflineMessageStore as deleted, closes
 * the folder with expunge, notifies listeners and closes the store.
 */
package com.elmelia.second;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.StackTraces;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.utils.ArrayUtils;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.MailRequests;
import com.elmelia.ErrorLog;
import com.elmelia.ExceptionInfo;
import com.elmelia.IdHolder;
import com.elmelia.MessageSummary;
import com.elmelia.StoragePaths;
import com.elmelia.SyncPolicy;
import com.elmelia.Task;
import com.elmelia.TaskType;
import com.elmelia.attachments.preload.AttachmentSaver;
import com.elmelia.checks.MailUtils;
import com.elmelia.dispatch.ConnectionHandle;
import com.elmelia.exceptions.MessageNotFoundOnServerException;
import com.elmelia.exceptions.NotSupportedException;
import com.elmelia.exceptions.ObjectIsGoneException;
import com.elmelia.models.AccountRecord;
import com.elmelia.offline2.OfflineMessageStore;
import com.elmelia.preferences.Preferences;
import com.elmelia.priority.MessagePriority;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.sync.MessageUids;
import com.sun.mail.pop3.POP3Folder;
import com.sun.mail.pop3.POP3Message;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.FolderClosedException;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Store;
import javax.mail.StoreClosedException;
import javax.mail.internet.MimeMessage;

/**
 * POP3 channel with a single folder, INBOX. Deletions are queued elsewhere and only reach the
 * server in disconnect.
 */
public class Pop3Channel extends ChannelBase {

	private String accountId;
	private EventBus messageBus;
	private Folder folder;
	private Store store;
	private int messageCount;
	/**
	 * Order code from Pop3OrderDetector; only 3 makes isReversed true, and the starting 1 counts
	 * as normal order.
	 */
	private int syncState = 1;
	private UidIndex uidIndex;
	private OfflineMessageStore deletionQueue;

	public Pop3Channel(AccountRecord account, ProviderSettings ps) {
		super(account, ps);
		new File(StoragePaths.getTempPop3Dir()).mkdirs();
		this.accountId = account.email;
		messageBus = ServiceLocator.get(EventBus.class);
		deletionQueue = ServiceLocator.get(OfflineMessageStore.class);
		uidIndex = new Pop3UidIndex();
	}

	private Task buildMessageInfo(Message m, int realIndex, String uid) {
		Task r = new Task();
		r.mailMessage = m;
		r.targetFolder = accountId;
		r.folderInfo = IdHolder.create(uid);
		// errorCode carries the message index, and targetFolder is set to the account's email.
		r.errorCode = realIndex;
		return r;
	}

	private String getUid(Folder folder, Message m) throws MessagingException {
		return MessageUids.get((POP3Folder) folder, m);
	}

	/**
	 * JavaMail's IllegalStateException for a closed folder becomes FolderClosedException, which
	 * callers can handle as a MessagingException.
	 */
	private Message getMessageByIndex(int index) throws MessagingException, FolderClosedException {
		Message m;
		try {
			m = folder.getMessage(index);
		} catch (IllegalStateException e) {
			throw new FolderClosedException(folder);
		}
		return m;
	}

	/**
	 * UIDs missing from the index (-1) are skipped; the others are flagged DELETED, which reaches
	 * the server only when the folder closes with expunge.
	 */
	private void deleteMessages(List<String> uids) throws MessagingException {
		for (String uid : uids) {
			int index = uidIndex.indexOfUid(uid);
			if (index != -1) {
				Message m = folder.getMessage(index);
				m.setFlag(javax.mail.Flags.Flag.DELETED, true);
			}
		}
	}

	private void notifyDeleted(List<String> uids) {
		messageBus.get(ListListener.class).onList(accountId, uids);
	}

	private Task saveAttachment(Task request) throws IOException, MessagingException, ObjectIsGoneException {
		AttachmentSaver task = new AttachmentSaver(this, request);
		task.execute();

		Task r = new Task(request.type);
		r.message = task.getMessage();
		return r;
	}

	private void initSyncState() throws MessagingException {
		ConnectionHandle handle = ServiceLocator.get(ConnectionHandle.class);
		syncState = new Pop3OrderDetector(accountId, handle).getPop3Order(folder);
	}

	private void loadUids() throws MessagingException {
		Pop3UidIndex i = (Pop3UidIndex) uidIndex;
		i.load((POP3Folder) folder);
	}

	private MessageSummary buildFilter() {
		MessageSummary r = new MessageSummary();
		r.label = PLACEHOLDER_UID;
		r.checked = false;
		r.visible = false;
		r.enabled = true;
		return r;
	}

	private boolean isReversed() {
		boolean r = false;
		// 3 is the reversed order reported by Pop3OrderDetector
		if (syncState == 3) {
			r = true;
		} else if (syncState == 2) {
			;
		}
		return r;
	}

	private List<String> getPendingDeletes() {
		return deletionQueue.selectPendingDeleteUids(accountId);
	}

	/**
	 * Returns the count read in connect; it is not refreshed while connected.
	 */
	@Override
	public Task getFolderItemCount(Task request) throws MessagingException {
		return MailRequests.openFolderRequest(messageCount);
	}

	public Task fetchHeaders(String folderPath, int id) throws MessagingException {
		Message msg = folder.getMessage(id);
		msg.getAllHeaders();

		String uid = getUid(folder, msg);
		// A null UID is an error rather than a blank id.
		if (uid == null) {
			throw new MessagingException("Can't load message UID.");
		}

		return buildMessageInfo(msg, id, uid);
	}

	@Override
	public Task getMessageByIndex(String folderPath, int id, Task request) throws MessagingException, ObjectIsGoneException {
		// A display index maps to the server index when reversed: with 100 messages, display 1
		// becomes 100 and 100 becomes 1. errorCode is then reset to the display index.
		int originalIndex = id;
		if (isReversed()) {
			id = messageCount - id + 1;
		}

		Message msg = folder.getMessage(id);
		msg.getAllHeaders();
		String uid = getUid(folder, msg);
		if (uid == null) {
			throw new MessagingException("Can't load message UID.");
		}
		Task r = buildMessageInfo(msg, id, uid);
		r.errorCode = originalIndex;
		r.requestId = MessagePriority.getPriority(msg);
		return r;
	}

	@Override
	public Task getMessage(String folderPath, IdHolder folderInfo, boolean processed, final Task request) throws MessagingException {
		String uid = folderInfo.value;
		// The UID index gives the server index; a UID not found means the message is gone from the
		// server.
		int i = uidIndex.indexOfUid(uid);
		if (i == -1) {
			throw new MessageNotFoundOnServerException();
		}

		int realIndex = i;
		// The reported index is mirrored for reversed order, while the message itself is read at
		// the server index.
		if (isReversed()) {
			realIndex = messageCount - i + 1;
		}
		boolean isQuiet = false;
		Message pnsToFile = getMessageByIndex(i);
		if (!request.isFullMessage) {
			int size = pnsToFile.getSize();
			final Preferences preferences = Preferences.get();
			// A preview size of 0 turns truncation off. With 10 KB, limit is 10240 and lines is
			// 131, and only messages larger than 10240 bytes are replaced by a TOP of 131 lines
			// parsed into a new MimeMessage; isQuiet marks that cut.
			if (preferences.kilobytePreviewPOP3 != 0) {
				int limit = preferences.kilobytePreviewPOP3 * 1024;
				// estimated line count, assuming about 78 bytes per line
				int lines = limit / 78;
				if (size > limit) {
					InputStream stream = ((POP3Message) pnsToFile).top(lines);
					pnsToFile = new MimeMessage(null, stream);
					isQuiet = true;
				}
			}
		}
		Task mi = buildMessageInfo(pnsToFile, realIndex, uid);
		mi.isQuiet = isQuiet;
		return mi;
	}

	/**
	 * The only folder listed is a summary labelled with the placeholder UID, enabled but hidden
	 * and unchecked.
	 */
	@Override
	public Task listFolders(String filter, Task request) throws MessagingException {
		return MailRequests.getFoldersRequest(filter, new MessageSummary[] { buildFilter() });
	}

	/**
	 * Only builds a request and makes no server call. Real deletion happens in disconnect from the
	 * pending queue.
	 */
	@Override
	public Task deleteMessages(String folderPath, String[] uids, String targetFolder, SyncPolicy policy, Task request) throws MessagingException {
		return MailRequests.deleteRequest(uids);
	}

	/**
	 * Flags are not sent to the server; only a request describing the change is returned.
	 */
	@Override
	public Task setFlags(String folderPath, String[] uids, Flags.Flag flag, boolean value, Task request) throws MessagingException {
		return MailRequests.updateFlagRequest(uids, flag, value);
	}

	@Override
	public void disconnect() throws MessagingException {
		try {
			// Deletion work runs only while the folder is open; a closed or never-opened folder
			// skips straight to closing the store.
			if (folder != null && folder.isOpen()) {
				List<String> deletedMessageUids = getPendingDeletes();
				if (CommonHelpers.isNotEmptyList(deletedMessageUids)) {
					try {
						deleteMessages(deletedMessageUids);
					} catch (Exception e) {
						// Each failure is logged and rethrown, which skips the remaining steps in
						// the try but not the finally blocks.
						ErrorLog.addError(new ExceptionInfo(e));
						throw e;
					}
				}
				// Closing with expunge true removes the flagged messages; listeners hear of the
				// deletions only after that close succeeds.
				folder.close(true);
				if (CommonHelpers.isNotEmptyList(deletedMessageUids)) {
					try {
						notifyDeleted(deletedMessageUids);
					} catch (Exception e) {
						ErrorLog.addError(new ExceptionInfo(e));
						throw e;
					}
				}
			}
			String accountId = this.accountId;
			Track.it("Closed, " + accountId, "Connections");
			Track.it(StackTraces.formatStackTrace(0), "Connections");
		} finally {
			// Nested finally blocks close the store and then stop the keep-alive timer even when
			// an earlier step or store.close throws.
			try {
				if (store != null) {
					store.close();
				}
			} finally {
				super.disconnect();
			}
		}
	}

	/**
	 * Flags the given UIDs as deleted right away; they leave the server at the next expunging
	 * close.
	 */
	public void deleteUids(String[] uids) throws MessagingException {
		deleteMessages(ArrayUtils.asList(uids));
	}

	@Override
	public void commit() throws MessagingException {
		// A folder that was opened and has since closed throws; before connect the folder is null
		// and this passes.
		if (folder != null && !folder.isOpen()) {
			throw new StoreClosedException(null);
		}
	}

	public Folder getFolder() {
		return folder;
	}

	@Override
	public void connect() throws MessagingException {
		String accountId = this.accountId;
		Track.it("About to Open, " + accountId, "Connections");
		// Order matters: loading UIDs and detecting the order both need the open folder, and
		// registration comes before the placeholder event is posted.
		store = MailUtils.openStore(providerSettings, this.account);
		folder = store.getFolder("INBOX");
		folder.open(javax.mail.Folder.READ_WRITE);
		messageCount = folder.getMessageCount();
		Track.it("Open, " + accountId, "Connections");
		loadUids();
		initSyncState();
		register();
		postEvent(PLACEHOLDER_UID);
	}

	@Override
	public Task execute(Task request) throws MessagingException {
		// Only preload, save-attachment and save-as-EML tasks are handled, others throw
		// NotSupportedException; IOException is wrapped in MessagingException and
		// ObjectIsGoneException in RuntimeException.
		try {
			if (request.type == TaskType.PreloadAttachments) {
				ChannelUtils.preloadAttachments(this, request);
			} else if (request.type == TaskType.SaveAttachment) {
				return saveAttachment(request);
			} else if (request.type == TaskType.SaveAsEml) {
				ChannelUtils.saveAsEml(this, request);
			} else {
				throw new NotSupportedException();
			}
		} catch (IOException e) {
			throw new MessagingException(null, e);
		} catch (ObjectIsGoneException e) {
			throw new RuntimeException(e);
		}
		// Save-attachment returns its own result; the other two return an empty task of the
		// request type.
		return new Task(request.type);
	}

	public UidIndex getUidIndex() {
		return uidIndex;
	}

	public int getSyncState() {
		return syncState;
	}

	public Folder getInboxFolder() {
		return folder;
	}

	/**
	 * Each keep-alive tick checks the folder through commit, so a closed folder surfaces to the
	 * timer as StoreClosedException.
	 */
	@Override
	protected void keepAlive() throws MessagingException {
		commit();
	}
}
