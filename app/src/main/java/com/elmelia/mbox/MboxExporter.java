/*
 * Moves mail between local stores and mbox files in both directions. exportToFiles writes one
 * folder to an mbox file, from the message database in pages with stored bodies and attachments,
 * or for the folder FolderNames picks out, from files named by sent-folder records. It writes to a
 * temp file that is renamed only on success. exportFolder reads an mbox file with MboxReader and
 * stores each message in the database, replacing copies with the same message ID; exportSentFolder
 * writes each one to the local compose store. A BreakFlag is polled between messages and pages so
 * callers can stop a run early.
 */
package com.elmelia.mbox;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.io.OnCopyProgress;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.IoUtils;
import com.jalnetor.commons.utils.MessageConverter;
import com.jalnetor.commons.utils.UiDefaults;
import com.jalnetor.pub.commons.flags.BreakFlag;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.Extractors;
import com.jalnetor.reflect.query.FieldSelectors;
import com.elmelia.MailHeaders;
import com.elmelia.MessageInfo;
import com.elmelia.PrefixedUid;
import com.elmelia.StoreOpener;
import com.elmelia.callbacks.PartialAttachmentStore;
import com.elmelia.callbacks.PartialMessageStore;
import com.elmelia.callbacks.StoredMessage;
import com.elmelia.checks.FolderNames;
import com.elmelia.checks.MailUtils;
import com.elmelia.checks.SmtpUtils;
import com.elmelia.collections.MultiMap;
import com.elmelia.contentcache.IndexCacheDeleter;
import com.elmelia.attachments.preload.AttachmentFileUtils;
import com.elmelia.attachments.preload.AttachmentHelper;
import com.elmelia.counters.FolderCounter;
import com.elmelia.tracking.TrackingOperations;
import com.elmelia.database.BatchConsumer;
import com.elmelia.helpers.AppHelper;
import com.elmelia.mbox.format.MboxReader;
import com.elmelia.mbox.format.MboxWriter;
import com.elmelia.mbox.format.MessageFlags;
import com.elmelia.mbox.utils.MboxQueries;
import com.elmelia.models.Attachment2;
import com.elmelia.models.ComposeState;
import com.elmelia.models.FolderType;
import com.elmelia.models.LocalFolders;
import com.elmelia.models.MessageDao;
import com.elmelia.models.MessageFolder;
import com.elmelia.offline.FolderCacheRegistry;
import com.elmelia.mailstore.OfflineMailboxMessage;
import com.elmelia.mailstore.OfflineMessageStore;
import com.elmelia.receipts.DispositionReports;
import com.elmelia.threading.ThreadAssigner;
import com.sun.mail.smtp.SMTPMessage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.mail.MessageRemovedException;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

public class MboxExporter {

    /**
     * All collaborators are looked up once, when the exporter is created.
     */
    private OfflineMessageStore messageDb = ServiceLocator.get(OfflineMessageStore.class);
    private PartialMessageStore messageLinks = ServiceLocator.get(PartialMessageStore.class);
    private IndexCacheDeleter fileCache = ServiceLocator.get(IndexCacheDeleter.class);
    private PartialAttachmentStore attachmentStore = ServiceLocator.get(PartialAttachmentStore.class);
    private MessageDao localStore = AppHelper.getAccountModel();

    /**
     * Converts the MIME message into the MessageInfo form used for stored bodies and compose
     * records.
     */
    private MessageInfo parseMessage(MimeMessage message) throws MessagingException, IOException {
        MessageConverter converter = new MessageConverter();
        return converter.convertJavaMessage(message);
    }

    /**
     * store may be null when a message has no stored entry; the attachment list is then empty.
     */
    private void writeMessage(final MboxWriter writer, OfflineMailboxMessage message, StoredMessage store, List<Attachment2> attachments) throws Exception {
        SMTPMessage mm = MboxUtils.buildExportMessage(message, store, attachments);
        MessageFlags flags = MessageFlags.fromMessage(message);
        writer.writeExported(message, flags, mm);
    }

    private void writeMessages(final MboxWriter writer, final List<OfflineMailboxMessage> messages, final BreakFlag flag) throws Exception {
        // Gives every message in the page a message ID, saving only those that lacked one, all in
        // one transaction before any message is written.
        messageDb.runInTransaction(new Runnable() {
            @Override
            public void run() {
                for (OfflineMailboxMessage message : messages) {
                    if (!CommonHelpers.isNotNullOrEmpty(message.extra.messageId)) {
                        message.extra.messageId = AppHelper.generateMessageId();
                        messageDb.save(message);
                    }
                }
            }
        });

        // Three batch lookups per page instead of per message: stored entries by message id
        // string, then attachments by those entries' ids, indexed by the key Extractors.modelCount
        // reads.
        List<String> names = com.elmelia.parsing.MailUtils.toIdStrings(messages);
        List<StoredMessage> entries = messageLinks.findAllByUids(names);
        Map<String, StoredMessage> emap = AppHelper.toMap(entries, Extractors.entryLabel);
        List<String> entryNames = CommonHelpers.mapToList(entries, Extractors.entryIdText);
        List<Attachment2> stamapList = attachmentStore.findByMessageIds(entryNames);
        MultiMap<Integer, Attachment2> stamap = AppHelper.indexListByKey(stamapList, Extractors.modelCount);
        for (OfflineMailboxMessage message : messages) {
            // Checked before each message, so a cancel stops mid-page and leaves the rest of the
            // page unwritten.
            if (flag.isSet()) {
                break;
            }
            // emap is keyed by the entry label and looked up with the message id as a string, e.g.
            // id 42 looks up "42".
            StoredMessage store = emap.get("" + message.id);
            List<Attachment2> list;
            if (store != null) {
                list = stamap.get(store.id);
            } else {
                // A message with no stored entry is written with a null store and no attachments.
                list = CommonHelpers.newArrayList();
            }
            writeMessage(writer, message, store, list);
        }
    }

    private void writeAttachmentFiles(String folderName, final MboxWriter writer, final BreakFlag flag) throws Exception {
        // Messages come from the sent folder's records.
        MessageFolder folder = LocalFolders.getSentFolder();
        for (Integer integer : folder.getMessageIds()) {
            if (flag.isSet()) {
                break;
            }
            ComposeState message = folder.getMessageByUid("" + integer);
            // subtitle is treated as a file path; records without one, or whose file does not
            // exist, are skipped.
            if (CommonHelpers.isNotNullOrEmpty(message.subtitle)) {
                File file = new File(message.subtitle);
                if (file.exists()) {
                    writer.writeArchived(message, file);
                }
            }
        }
    }

    private void forEachPage(String accountName, String folderName, final BatchConsumer<OfflineMailboxMessage> pageConsumer, BreakFlag flag) throws Exception {
        // Paging uses a cursor: MboxQueries.none() starts it, and after each page the next cursor
        // is derived from the page's id fields.
        int lastId = MboxQueries.none();
        while (true) {
            if (flag.isSet()) {
                break;
            }
            // At most 200 messages are requested per call; an empty or null page ends the loop.
            List<OfflineMailboxMessage> page = messageDb.listRange(accountName, folderName, lastId, 200);
            if (CommonHelpers.isNullOrEmptyList(page)) {
                break;
            }
            lastId = MboxQueries.indexOf(page, FieldSelectors.<OfflineMailboxMessage, Integer>fieldGetter("id"));
            pageConsumer.acceptBatch(page);
        }
    }

    private void writeAllMessages(String accountName, String folderName, final MboxWriter writer, final BreakFlag flag) throws Exception {
        // Each page goes through writeMessages, so the flag is checked both between pages and
        // between messages.
        forEachPage(accountName, folderName, new BatchConsumer<OfflineMailboxMessage>() {
            @Override
            public void acceptBatch(List<OfflineMailboxMessage> message) throws Exception {
                writeMessages(writer, message, flag);
            }
        }, flag);
    }

    private void storeMessage(String accountName, String folderName, MessageFlags flags, MimeMessage relayed) throws MessagingException, IOException, MessageRemovedException, FileNotFoundException {
        // MessageInfo feeds the stored body and attachments below, while the database row is built
        // from the MIME message directly.
        MessageInfo message = parseMessage(relayed);
        OfflineMailboxMessage messageInfo = OfflineMailboxMessage.fromMessage(accountName, relayed, null, -1L);
        flags.applyTo(messageInfo);
        String signedBy = null;
        // A failure while reading receipts is reported to Track and ignored, leaving signedBy null
        // so the row is stored without the fields set below.
        try {
            signedBy = DispositionReports.parseReceipts(accountName, relayed);
        } catch (Exception ex) {
            Track.it(ex);
        }
        Set<String> signedByAccounts = AppHelper.getSetOfAccountNames(signedBy);
        // When receipts yield a value, the row is linked to it through parentKey and marked
        // deleted; hasInline records whether the account set built from that value contains it.
        if (!CommonHelpers.isNullOrEmptyString(signedBy)) {
            messageInfo.parentKey = signedBy;
            messageInfo.deleted = true;
            messageInfo.hasInline = signedByAccounts.contains(signedBy);
        }
        ThreadAssigner.applyThreading(accountName, messageInfo);
        messageDb.addMessage(accountName, folderName, messageInfo);
        String contentStatus = MailUtils.getFirstHeader(relayed, MailHeaders.contentStatus);
        // A "missed" content status stops after the row is added, so no stored body or attachments
        // are created for it.
        if (StringUtils.equalsIgnoreCase(contentStatus, "missed")) {
            return;
        }
        if (StringUtils.equalsIgnoreCase(contentStatus, "preview")) {
            // A "preview" status marks the parsed body as seen; any other value leaves it
            // unchanged.
            message.seen = true;
        }
        // The uid pairs the fixed prefix "1" with the id the row holds after addMessage.
        PrefixedUid uid = PrefixedUid.create("1", "" + messageInfo.id);
        StoredMessage storedMessage = ServiceLocator.get(StoreOpener.class).openStore(accountName, uid, message);
        // Attachments of the newly opened store are replaced with those parsed from the message.
        AttachmentFileUtils.replaceAttachments(ServiceLocator.get(PartialAttachmentStore.class), storedMessage.id, message);
    }

    private void replaceMessage(String accountName, String folderName, MessageFlags flags, MimeMessage relayed, String messageId) throws MessagingException, IOException, MessageRemovedException, FileNotFoundException {
        List<OfflineMailboxMessage> existing;
        // The lookup and tracking run under FolderCounter.LOCK, the lock also held by
        // deleteMessages and exportFolder.
        synchronized (FolderCounter.LOCK) {
            existing = messageDb.getMessagesByMessageId(accountName, messageId);
            TrackingOperations.trackNewMessages(existing);
        }
        // Every copy with this message ID anywhere in the account is deleted before the new one is
        // stored, so a message already present is replaced rather than added again.
        if (CommonHelpers.isNotEmptyList(existing)) {
            deleteMessages(accountName, folderName, existing);
        }
        storeMessage(accountName, folderName, flags, relayed);
    }

    private void deleteMessages(String accountName, String folder, List<OfflineMailboxMessage> messages) {
        // Empty or null input returns before any lookup.
        if (CommonHelpers.isNullOrEmptyList(messages)) {
            return;
        }
        // Attachment files and caches are removed using lookups made from these ids before the
        // rows themselves are deleted.
        List<String> ids = com.elmelia.parsing.MailUtils.toIdStrings(messages);
        List<StoredMessage> entries = messageLinks.findAllByUids(ids);
        List<String> entryNames = CommonHelpers.mapToList(entries, Extractors.entryIdText);
        List<Attachment2> attachments = attachmentStore.findByMessageIds(entryNames);
        if (CommonHelpers.isNotEmptyList(attachments)) {
            // Null local paths are dropped, so only attachments with a local path are deleted and
            // cleared.
            List<String> paths = AppHelper.removeNulls(CommonHelpers.mapToList(attachments, Extractors.localPath));
            AttachmentHelper.deleteFiles(paths);
            attachmentStore.clearDownloadPaths(paths);
        }
        fileCache.deleteIndexAndCache(ids);
        // Row deletion and folder invalidation happen together under the counter lock.
        synchronized (FolderCounter.LOCK) {
            messageDb.deleteByIds(ids);
            TrackingOperations.invalidateFolder(accountName, folder);
        }
    }

    private void writeSentMessage(MimeMessage relayed, String messageId, MessageFlags flags) throws MessagingException, IOException, FileNotFoundException {
        MessageInfo message = parseMessage(relayed);
        ComposeState messageModel = MboxUtils.toMessageModel(message);
        // Flags from the mbox are applied to the compose record before it is saved to file and
        // inserted.
        flags.applyToRecord(messageModel);
        SmtpUtils.saveToFile(messageModel, relayed);
        // Looks for a local record with the same message ID; when one exists it is processed with
        // the same constant the insert below uses, before the new record is added.
        ComposeState existing = CommonHelpers.firstOrNull(localStore.selectByMessageIds(CommonHelpers.listOf(messageId)));
        if (existing != null) {
            localStore.processMessages(268435459, idsOf(existing), UiDefaults.noOpListListener);
        }
        localStore.insertIntoFolder(268435459, messageModel);
    }

    private String[] idsOf(ComposeState messageModel) {
        // Wraps the record id as a one-element string array, e.g. id 7 gives {"7"}.
        return CommonHelpers.arrayOf("" + messageModel.id);
    }

    public void exportSentFolder(File file, final OnCopyProgress progress, BreakFlag flag) throws Exception {
        try {
            new MboxReader() {
                @Override
                protected void onMessage(MessageFlags flags, MimeMessage relayed, String messageId) throws Exception {
                    writeSentMessage(relayed, messageId, flags);
                    // One progress step per message read.
                    progress.onProgress(1);
                }
            }.processMessages(file, flag);
        } finally {
            // Runs even after a failure or cancel, so views of the sent folder are told of
            // messages already written.
            MessageFolder.fireContentChanged(FolderType.Sent);
        }
    }

    public void exportFolder(final String accountName, final String folderName, File file, final OnCopyProgress progress, BreakFlag flag) throws Exception {
        try {
            new MboxReader() {
                @Override
                protected void onMessage(MessageFlags flags, MimeMessage relayed, String messageId) throws Exception {
                    replaceMessage(accountName, folderName, flags, relayed, messageId);
                    progress.onProgress(1);
                }
            }.processMessages(file, flag);
        } finally {
            // Runs on success, failure or cancel alike, so messages imported before a stop are
            // shown and tracked.
            synchronized (FolderCounter.LOCK) {
                messageDb.showMessages(accountName, folderName);
                TrackingOperations.onMboxImport(accountName, folderName);
            }
            AppHelper.getService(Listener.class).execute();
            // Dropping the account's folder cache keeps later reads from using state cached before
            // the import.
            FolderCacheRegistry.remove(accountName);
            // an open list of the folder loads it again
            AppHelper.broadcastChange(accountName, folderName);
        }
    }

    public void exportToFiles(String accountName, String folderName, File temp, File file, BreakFlag flag) throws Exception {
        CommonHelpers.ensureParentDir(temp);
        CommonHelpers.ensureParentDir(file);
        // Both files are removed first, so the target does not exist from this point until a
        // successful rename.
        temp.delete();
        file.delete();
        try {
            OutputStream stream = AppHelper.openOutputStream(temp);
            try {
                MboxWriter writer = new MboxWriter(stream);
                // The folder FolderNames.isFirstModelFolder picks out is written from files named
                // by sent-folder records; any other folder comes from the message database.
                if (FolderNames.isFirstModelFolder(folderName)) {
                    writeAttachmentFiles(folderName, writer, flag);
                } else {
                    writeAllMessages(accountName, folderName, writer, flag);
                }
            } finally {
                // Closed on every path, before the rename or delete below.
                stream.close();
            }
            // A cancelled run discards the partial temp file and leaves no target file, since it
            // was deleted above.
            if (flag.isSet()) {
                temp.delete();
                return;
            }
            IoUtils.renameFile(temp, file);
        } catch (Exception ex) {
            // Any failure, including one from the rename, deletes the temp file and rethrows.
            temp.delete();
            throw ex;
        }
    }

}
