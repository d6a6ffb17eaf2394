/*
 * Moves messages between the offline mail store and mbox files in both directions. exportToFile
 * writes into a scratch file and moves it into place, either a folder page by page through
 * pageMessages and exportBatch, or category entries through exportAttachments. exportArchive and
 * exportAccountFolder hand a file to copier objects built with this exporter, and their finally
 * blocks refresh folder views and counters even when copying fails. exportMessageById and
 * importSingleMessage replace any stored copy with the same message id. Store and counter changes
 * are made under FolderCounters.lock.
 */
package com.elmelia.mbox;

import com.jalnetor.commons.conditions.Condition;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.io.OnCopyProgress;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.FileIoUtils;
import com.jalnetor.commons.utils.MailConstants;
import com.jalnetor.commons.utils.MessageConverter;
import com.jalnetor.commons.utils.StringUtils;
import com.elmelia.FieldAccessors;
import com.elmelia.ItemKey;
import com.elmelia.MailHeaders;
import com.elmelia.MailStoreFactory;
import com.elmelia.MessageInfo;
import com.elmelia.cleanup.IndexCleaner;
import com.elmelia.attachments.preload.AttachmentCacheUtils;
import com.elmelia.attachments.preload.AttachmentStore;
import com.elmelia.collections.GroupedMap;
import com.elmelia.dsn.DsnParser;
import com.elmelia.mailparse.FolderNames;
import com.elmelia.mailparse.HeaderFiller;
import com.elmelia.mailstore.OfflineMailboxMessage;
import com.elmelia.mailstore.OfflineMessageStore;
import com.elmelia.mbox.util.DbHelper;
import com.elmelia.mbox.format.MboxWriter;
import com.elmelia.mbox.format.MessageFlags;
import com.elmelia.models.Attachment2;
import com.elmelia.models.Folder2;
import com.elmelia.models.FolderFactory;
import com.elmelia.models.FolderType;
import com.elmelia.models.MessageDao;
import com.elmelia.models.MessageDetails;
import com.elmelia.offline.MessageCacheRegistry;
import com.elmelia.parsing.MailUtils;
import com.elmelia.partial.MessageData;
import com.elmelia.partial.PartialAttachmentDao;
import com.elmelia.partial.PartialMessageDao;
import com.elmelia.threading.ThreadAssigner;
import com.elmelia.tracking.FolderCounters;
import com.elmelia.tracking.TrackingOperations;
import com.sun.mail.smtp.SMTPMessage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import javax.mail.MessageRemovedException;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

public class MboxExporter {

	OfflineMessageStore mailStore = ServiceLocator.get(OfflineMessageStore.class);
	private PartialMessageDao messageRepo = ServiceLocator.get(PartialMessageDao.class);
	private IndexCleaner settingsStore = ServiceLocator.get(IndexCleaner.class);
	private PartialAttachmentDao attachmentStore = ServiceLocator.get(PartialAttachmentDao.class);
	private MessageDao headerStore;

	{
		headerStore = MailUtils.getAccountsDb();
	}

	/**
	 * Writes into from and then moves it to to, so to is only produced after writing finishes.
	 * Both files are deleted first, and from is deleted again on failure, so a failed export
	 * leaves neither file. The stream is closed before the move on both paths.
	 */
	public void exportToFile(String accountId, String folder, File from, File to, Condition condition) throws Exception {
		CollectionUtils.prepare(from);
		CollectionUtils.prepare(to);
		from.delete();
		to.delete();
		try {
			OutputStream outputStream = MailUtils.openForWrite(from);
			try {
				MboxWriter writer = new MboxWriter(outputStream);
				if (FolderNames.isCategoryFolder(folder)) {
					exportAttachments(folder, writer, condition);
				}
				else {
					exportFolder(accountId, folder, writer, condition);
				}
			}
			finally {
				outputStream.close();
			}
			FileIoUtils.moveFile(from, to);
		}
		catch (Exception e) {
			from.delete();
			throw e;
		}
	}

	/**
	 * Writes a file entry for each message in the all-messages folder whose mailbox field names an
	 * existing file, and skips messages with a blank or missing file. Cancellation is checked
	 * before each message.
	 */
	private void exportAttachments(String folder, MboxWriter writer, Condition condition) throws Exception {
		Folder2 allMessages = FolderFactory.getAllMessages();
		List<Integer> uids = allMessages.getIds();
		for (Integer uidInteger : uids) {
			if (condition.check()) {
				break;
			}
			String uid = "" + uidInteger;
			MessageDetails message = allMessages.getMessageByUid(uid);
			if (CollectionUtils.hasText(message.mailbox)) {
				File mailboxFile = new File(message.mailbox);
				if (mailboxFile.exists()) {
					writer.writeFileEntry(message, mailboxFile);
				}
			}
		}
	}

	private void exportFolder(String accountId, final String folder, final MboxWriter writer, final Condition condition)
			throws Exception {
		BatchListener<OfflineMailboxMessage> listener = new BatchExportListener(this, writer, condition);
		pageMessages(accountId, folder, listener, condition);
	}

	/**
	 * Starts from the not-found index and asks for 200 rows after lastId on each call, taking the
	 * next lastId from the batch just read. If the store returns at most 200 per call, 450
	 * messages arrive as 200, 200 and 50, and the fourth, empty result ends the loop. Cancellation
	 * is checked before each page.
	 */
	private void pageMessages(String accountId, String folder, BatchListener<OfflineMailboxMessage> listener,
			Condition condition) throws Exception {
		int lastId = DbHelper.indexNotFound();
		while (true) {
			if (condition.check()) {
				break;
			}
			List<OfflineMailboxMessage> messages = mailStore.getMessagesInRange(accountId, folder, lastId, 200);
			if (CollectionUtils.isEmpty(messages)) {
				break;
			}
			lastId = DbHelper.indexOf(messages, FieldAccessors.RecordIdIntegerConverter);
			listener.onBatch(messages);
		}
	}

	/**
	 * Makes a fixed number of lookups per batch rather than per message: stored bodies by record
	 * id, then the attachments of those bodies, grouped by message id.
	 */
	void exportBatch(MboxWriter writer, List<OfflineMailboxMessage> messages, Condition condition) throws Exception {
		// This comes before any message is built, since buildSmtpMessage throws when an entry has
		// no Message-ID.
		mailStore.setMessageId(new PendingMessageUpdater(this, messages));

		List<String> uids = CollectionUtils.convertAll(messages, FieldAccessors.RecordIdStringConverter);
		List<MessageData> mailStores = messageRepo.findByUids(uids);
		Map<String, MessageData> messageStores = MailUtils.indexBy(mailStores, FieldAccessors.FolderEntryNameConverter);

		List<String> mailStoreIds = CollectionUtils.convertAll(mailStores, FieldAccessors.AccountFolderIdStringConverter);
		List<Attachment2> storedAttachments = attachmentStore.findByMessageIds(mailStoreIds);
		GroupedMap<Integer, Attachment2> messageAttachments = MailUtils.groupBy(storedAttachments,
				FieldAccessors.MessageIdConverter);

		for (OfflineMailboxMessage entry : messages) {
			if (condition.check()) {
				break;
			}
			// Stored data is indexed by string key, so the entry id is converted to a string. An
			// entry with no stored data gets an empty attachment list and is written with the
			// missed marker.
			MessageData message = messageStores.get("" + entry.id);
			List<Attachment2> attachments = message != null ? messageAttachments.get(Integer.valueOf(message.id))
					: CollectionUtils.<Attachment2> newList();
			writeMessage(writer, entry, message, attachments);
		}
	}

	public void exportArchive(File from, OnCopyProgress callback, Condition condition) throws Exception {
		try {
			new ProgressMessageCopier(this, callback).copy(from, condition);
		}
		finally {
			// Runs even after a failure or cancel, so the sent folder view refreshes after a
			// partial copy too.
			Folder2.fireContentChanged(FolderType.Sent);
		}
	}

	public void exportAccountFolder(String accountId, String folderId, File from, OnCopyProgress callback,
			Condition condition) throws Exception {
		try {
			new FilteredMessageCopier(this, accountId, folderId, callback).copy(from, condition);
		}
		finally {
			// Runs on failure too. Showing messages and resetting counters happen together under
			// the lock that guards folder counters; rule listeners are then notified and the
			// account's message cache is dropped.
			synchronized (FolderCounters.lock) {
				mailStore.showMessages(accountId, folderId);
				TrackingOperations.resetFolderAndCombined(accountId, folderId);
			}

			MailUtils.getInstance(RuleChangeListener.class).fire();

			MessageCacheRegistry.removeCache(accountId);
		}
	}

	/**
	 * Stored entries with the same message id are looked up and tracked under the counter lock,
	 * then removed along with their data. Only after that is the new copy stored.
	 */
	void exportMessageById(String accountId, String folderId, MessageFlags flags, MimeMessage mimeMessage,
			String messageId) throws MessagingException, IOException, MessageRemovedException, FileNotFoundException {
		List<OfflineMailboxMessage> messages;
		synchronized (FolderCounters.lock) {
			messages = mailStore.getMessagesByMessageId(accountId, messageId);
			TrackingOperations.trackMessages(messages);
		}
		if (CollectionUtils.isNotEmpty(messages)) {
			removeExported(accountId, folderId, messages);
		}
		storeMessage(accountId, folderId, flags, mimeMessage);
	}

	/**
	 * Header records follow the same replace pattern: a record with this message id is removed
	 * from the folder given by the constant before the new record is added.
	 */
	void importSingleMessage(MimeMessage mimeMessage, String messageId, MessageFlags flags)
			throws MessagingException, IOException, FileNotFoundException {
		MessageDetails message = MboxUtils.toStoredMessage(readMessageInfo(mimeMessage));
		flags.toRecord(message);
		HeaderFiller.fill(message, mimeMessage);

		MessageDetails toumb = headerStore.getMessageByMessageId(messageId);
		if (toumb != null) {
			headerStore.removeMessages(268435459, headerIds(toumb), MailConstants.noOpAddressListener);
		}

		headerStore.addToFolder(268435459, message);
	}

	private String[] headerIds(MessageDetails toumb) {
		String[] ids = CollectionUtils.toArray(new String[] { "" + toumb.id });
		return ids;
	}

	/**
	 * Deletes attachment files and download records first, then the index and cache entries, then
	 * the message rows, decrementing the folder counter under the lock.
	 */
	private void removeExported(String accountId, String folderId, List<OfflineMailboxMessage> messages) {
		if (CollectionUtils.isEmpty(messages)) {
			return;
		}

		List<String> uids = MailUtils.toRawUids(messages);
		List<String> ids;
		{
			List<MessageData> mailMessages = messageRepo.findByUids(uids);
			ids = CollectionUtils.convertAll(mailMessages, FieldAccessors.AccountFolderIdStringConverter);
		}
		List<Attachment2> attachments;
		{
			attachments = attachmentStore.findByMessageIds(ids);
			if (CollectionUtils.isNotEmpty(attachments)) {
				List<String> attachmentIds = CollectionUtils.convertAll(attachments, FieldAccessors.AttachmentIdConverter);
				List<Long> attachmentLongIds = MailUtils.toIdList(attachmentIds);
				AttachmentCacheUtils.deleteFiles(attachmentLongIds);
				attachmentStore.clearDownloads(attachmentLongIds);
			}
		}

		settingsStore.deleteAndRemoveCache(uids);

		synchronized (FolderCounters.lock) {
			mailStore.deleteByIds2(uids);
			TrackingOperations.decrementFolderCounter(accountId, folderId);
		}
	}

	private void storeMessage(String accountId, String folderId, MessageFlags flags, MimeMessage mimeMessage)
			throws MessagingException, IOException, MessageRemovedException, FileNotFoundException {
		String messageId = null;

		MessageInfo message = readMessageInfo(mimeMessage);

		OfflineMailboxMessage mailMessage = OfflineMailboxMessage.fromMessage(accountId, mimeMessage, null, -1L);
		flags.toEntry(mailMessage);

		// Parse failures are tracked and otherwise ignored, so the message is still stored as a
		// normal entry.
		try {
			messageId = DsnParser.parseDsnReport(accountId, mimeMessage);
		}
		catch (Exception e) {
			Track.it(e);
		}
		// A message recognized as a delivery report is stored linked to the returned id and marked
		// deleted.
		if (!CollectionUtils.isNullOrEmpty(messageId)) {
			mailMessage.parentKey = messageId;
			mailMessage.deleted = true;
		}

		ThreadAssigner.applyThreading(accountId, mailMessage);

		mailStore.addMessage(accountId, folderId, mailMessage);

		String contentStatus = com.elmelia.mailparse.MailUtils.getHeaderValue(mimeMessage,
				MailHeaders.headerContentStatus);
		// Reads back the content-status header that buildSmtpMessage writes. Missed means no
		// stored body existed, so nothing beyond the entry is saved. Preview marks the body as a
		// preview.
		if (StringUtils.equalsIgnoreCase(contentStatus, MboxUtils.MISSED_MARKER)) {
			return;
		}
		if (StringUtils.equalsIgnoreCase(contentStatus, MboxUtils.PREVIEW_MARKER)) {
			message.preview = true;
		}

		// The key is built after addMessage, from the entry's id at that point.
		ItemKey key = ItemKey.create("1", "" + mailMessage.id);

		MailStoreFactory factory = ServiceLocator.get(MailStoreFactory.class);
		MessageData messageStore = factory.open(accountId, key, message);

		AttachmentStore.saveParts(ServiceLocator.get(PartialAttachmentDao.class), messageStore.id, message);
	}

	private MessageInfo readMessageInfo(MimeMessage mimeMessage) throws MessagingException, IOException {
		MessageConverter converter = new MessageConverter();
		MessageInfo message = converter.fromMessage(mimeMessage);
		return message;
	}

	/**
	 * Builds the message from the entry, its stored body and its attachments, and writes it with
	 * flags taken from the entry.
	 */
	private void writeMessage(MboxWriter writer, OfflineMailboxMessage message, MessageData messageStore,
			List<Attachment2> attachments) throws Exception {
		SMTPMessage mimeMessage = MboxUtils.buildSmtpMessage(message, messageStore, attachments);
		MessageFlags flags = MessageFlags.fromEntry(message);
		writer.writeSmtp(message, flags, mimeMessage);
	}

}
