/*
 * Moves mail between the app's stores and mbox files in both directions. Export goes through
 * importMbox. Local folders are written from LocalFolders, while other folders are paged from the
 * message store in UID batches; for each batch, Message-IDs are filled in, content and attachment
 * records are looked up, and each message is rebuilt and written. Import goes through the two file
 * methods, whose readers call storeMessage or storeFolderMessages once per message. Each stored
 * message replaces any earlier one with the same Message-ID, and the finally blocks refresh folder
 * state even when reading throws.
 */
package com.elmelia.mbox;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.io.OnCopyProgress;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.DeleteOptions;
import com.jalnetor.commons.utils.FileUtils;
import com.jalnetor.commons.utils.MessageParser;
import com.jalnetor.pub.commons.flags.BreakFlag;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.ContentSaver;
import com.elmelia.Converters;
import com.elmelia.HeaderNames;
import com.elmelia.ItemKey;
import com.elmelia.LoadedMessage;
import com.elmelia.accounts.AccountRefresher;
import com.elmelia.codecs.CommonHelper;
import com.elmelia.collections.ListMultiMap;
import com.elmelia.content.ContentIndex;
import com.elmelia.content.ContentItem;
import com.elmelia.content.ContentStore;
import com.elmelia.AccountUtils;
import com.elmelia.mail.FolderNames;
import com.elmelia.mail.MimeMessageFactory;
import com.elmelia.mbox.format.MboxHeader;
import com.elmelia.mbox.format.MboxWriter;
import com.elmelia.mbox.paging.UidCursor;
import com.elmelia.messages.MailMessage;
import com.elmelia.messages.MessageStore;
import com.elmelia.models.Attachment2;
import com.elmelia.models.FolderType;
import com.elmelia.models.LocalFolder;
import com.elmelia.models.LocalFolders;
import com.elmelia.models.LocalMessage;
import com.elmelia.models.MessageRepository;
import com.elmelia.processing.MessagePreprocessor;
import com.elmelia.storage.AttachmentStore;
import com.elmelia.storage.files.AttachmentSaver;
import com.elmelia.storage.files.FileCleaner;
import com.elmelia.tokens.TokenExtractor;
import com.elmelia.tracking.TokenTracker;
import com.elmelia.counters.FolderCounter;
import com.sun.mail.smtp.SMTPMessage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.mail.MessageRemovedException;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

public class MboxImporter {
    /**
     * Package-visible because PendingMessagesRunnable reads and updates messages through it.
     */
    MessageStore messageStore = ServiceLocator.get(MessageStore.class);
    private ContentStore folderStore = ServiceLocator.get(ContentStore.class);
    private AttachmentStore attachmentStore = ServiceLocator.get(AttachmentStore.class);
    private ContentIndex messageIndex = ServiceLocator.get(ContentIndex.class);
    private MessageRepository mailRepository = CommonHelper.getFolderManager();

    /**
     * Writes into list as a temporary file and moves it onto folderPath only after the stream is
     * closed. Both files are deleted first so no earlier output survives. On any exception list is
     * deleted and the error rethrown; since folderPath was already deleted, a failed run leaves
     * neither file.
     */
    public void importMbox(String accountName, String folderName, File list, File folderPath, BreakFlag breakFlag) throws Exception {
        CollectionUtils.ensureParentDir(list);
        CollectionUtils.ensureParentDir(folderPath);
        list.delete();
        folderPath.delete();
        try {
            OutputStream os = CommonHelper.openOutputStream(list);
            try {
                MboxWriter writer = new MboxWriter(os);
                // Local folder names are written from LocalFolders. Every other name is paged from
                // the message store by account and folder.
                if (FolderNames.isLocal(folderName)) {
                    writeAttachments(folderName, writer, breakFlag);
                } else {
                    writeFolder(accountName, folderName, writer, breakFlag);
                }
            } finally {
                // Closed before the move, so all writes to list are finished before it is renamed.
                os.close();
            }
            FileUtils.move(list, folderPath);
        } catch (Exception e) {
            list.delete();

            throw e;
        }
    }

    private void writeAttachments(String accountName, MboxWriter writer, BreakFlag breakFlag) throws Exception {
        LocalFolder items = LocalFolders.load();
        // The break flag is checked before each item, so a cancel stops at an item boundary. Items
        // with an empty path, or whose file no longer exists, are skipped without error.
        for (Integer ii : items.ids()) {
            if (breakFlag.isSet()) {
                break;
            }

            // Items are fetched by their id as text; for example, id 7 is looked up as "7".
            LocalMessage item = items.get("" + ii);
            if (CollectionUtils.isNotEmpty(item.path)) {
                File sourceFile = new File(item.path);
                if (sourceFile.exists()) {
                    writer.writeFile(item, sourceFile);
                }
            }
        }
    }

    private void writeFolder(String accountName, String folderName, MboxWriter writer, BreakFlag breakFlag) throws Exception {
        readBatches(accountName, folderName, new ExportBatchCallback(this, writer, breakFlag), breakFlag);
    }

    /**
     * Pages through the folder 200 messages at a time, starting from UidCursor.start(). The loop
     * ends only on a set break flag or an empty batch, so a short batch such as 37 messages still
     * triggers one more read. UidCursor.next must therefore move past the batch, or the same
     * messages would be read again. The cursor advances before consume runs, and a consumer
     * exception ends paging.
     */
    private void readBatches(String accountName, String folderName, BatchConsumer<MailMessage> messageConsumer, BreakFlag breakFlag) throws Exception {
        int uidFirst = UidCursor.start();
        int batchSize = 200;
        while (true) {
            if (breakFlag.isSet()) {
                break;
            }

            List<MailMessage> batch = messageStore.readBatch(accountName, folderName, uidFirst, batchSize);
            if (CollectionUtils.isEmpty(batch)) {
                break;
            }

            int uidLast = UidCursor
                    .next(batch, Converters.MESSAGE_UID);
            uidFirst = uidLast;

            messageConsumer.consume(batch);
        }
    }

    void writeBatch(MboxWriter writer, List<MailMessage> batch, BreakFlag breakFlag) throws Exception {
        // Must run before the lookups and writes below: inside one store transaction, messages
        // lacking a Message-ID are given one and updated in place.
        messageStore.runInTransaction(new PendingMessagesRunnable(this, batch));

        // Loads all content items for the batch in one query and indexes them by message id as
        // text. It then loads the attachment records of those items in one query and groups them
        // by content id.
        List ids = CollectionUtils.map((Collection) batch, Converters.MESSAGE_ID);
        List items = folderStore.findByMessageIds(ids);
        Map<String, ContentItem> itemsMap = CommonHelper.indexMapBy(items, Converters.CONTENT_MESSAGE_ID);

        List folders = CollectionUtils.map((Collection) items, Converters.CONTENT_ID);
        List attachmentGroups = messageIndex.findByContentIds(folders);
        ListMultiMap groupsMap = CommonHelper.indexBy(attachmentGroups, Converters.ATTACHMENT_CONTENT_ID);

        for (MailMessage msg : batch) {
            // Checked per message, so a cancel can leave part of a batch written.
            if (breakFlag.isSet()) {
                break;
            }

            // The key is the id as text; for example, msg.id 42 is looked up as "42". A message
            // with no content item is written with a null item and an empty attachment list.
            ContentItem item = itemsMap.get("" + msg.id);
            List<Attachment2> attachments = item != null ? groupsMap.get(Integer.valueOf(item.id))
                    : CollectionUtils.newList();

            writeMessage(writer, msg, item, attachments);
        }
    }

    /**
     * The Sent local folder is refreshed in finally, so the refresh happens whether reading
     * succeeds or throws.
     */
    public void importFromFile(File file, OnCopyProgress listener, BreakFlag breakFlag) throws Exception {
        try {
            new ImportMessageReader(this, listener).read(file, breakFlag);
        } finally {
            LocalFolder.refresh(FolderType.Sent);
        }
    }

    public void importFolderFromFile(String accountName, String folderName, File file, OnCopyProgress listener, BreakFlag breakFlag) throws Exception {
        try {
            new FolderMessageReader(this, accountName, folderName, listener).read(file, breakFlag);
        } finally {
            // The refresh and token reset share FolderCounter.LOCK with the locked blocks in
            // storeFolderMessages and deleteMessages, so none of them interleave. The cancel and
            // account refresh also run after a failed read.
            synchronized (FolderCounter.LOCK) {
                messageStore.refreshFolder(accountName, folderName);
                TokenTracker.resetFolder(accountName, folderName);
            }
            CommonHelper.getService(Cancellable.class)
                    .cancel();
            AccountRefresher.refresh(accountName);
        }
    }

    /**
     * Existing messages are found from only the account and Message-ID, not the folder, and their
     * tokens are dropped under the folder lock. They are then deleted with their stored content
     * before the new copy is saved, so importing a message that is already present replaces it.
     */
    void storeFolderMessages(String accountName, String folderName, MboxHeader header, MimeMessage mimeMessage, String messageID) throws MessagingException, IOException,
            MessageRemovedException, FileNotFoundException {
        List<MailMessage> messages;
        synchronized (FolderCounter.LOCK) {
            messages = messageStore.findByMessageId(accountName, messageID);
            TokenTracker.removeMessages(messages);
        }

        if (CollectionUtils.hasItems(messages)) {
            deleteMessages(accountName, folderName, messages);
        }
        saveNewMessage(accountName, folderName, header, mimeMessage);
    }

    void storeMessage(MimeMessage mimeMessage, String messageID, MboxHeader header) throws MessagingException,
            IOException, FileNotFoundException {
        // Builds a LocalMessage from the parsed MIME content, applies the mbox flags, and then
        // fills the remaining fields from the MIME message itself.
        LocalMessage loadedMessage = MboxHelper.toModel(parseMessage(mimeMessage));

        header.applyToLocal(loadedMessage);

        MimeMessageFactory.populate(loadedMessage, mimeMessage);

        LocalMessage item = mailRepository.findByMessageId(messageID);
        if (item != null) {
            // The same numeric code is passed to both delete and save, so the old copy is removed
            // from the place the new one goes.
            mailRepository.delete(268435459, toIdArray(item), DeleteOptions.DEFAULT);
        }

        mailRepository.save(268435459, loadedMessage);
    }

    private String[] toIdArray(LocalMessage item) {
        // Wraps the id as a one-element string array; for example, id 15 becomes {"15"}.
        return CollectionUtils.arrayOf(new String[]{"" + item.id});
    }

    private void deleteMessages(String accountName, String folderName, List<MailMessage> messages) {
        if (CollectionUtils.isEmpty(messages)) {
            return;
        }

        // Attachment records are reached by mapping the messages to content items and those items'
        // ids. Deletion then runs in order: attachment files on disk, their index entries,
        // attachment rows, and finally the message rows under FolderCounter.LOCK, with the folder
        // marked changed. Null paths are dropped first, and when no attachment records exist both
        // file and index steps are skipped.
        List<String> entities = CommonHelper.getEntityNames(messages);
        List items = folderStore.findByMessageIds(entities);
        List folders = CollectionUtils.map((Collection) items, Converters.CONTENT_ID);
        List groups = messageIndex.findByContentIds(folders);

        if (CollectionUtils.hasItems(groups)) {
            List pathNames = CommonHelper.filterNonNull(CollectionUtils.map((Collection) groups, Converters.ATTACHMENT_PATH));
            FileCleaner.deleteAll(pathNames);

            messageIndex.deleteByPaths(pathNames);
        }
        attachmentStore.deleteForMessages(entities);

        synchronized (FolderCounter.LOCK) {
            messageStore.delete(entities);
            TokenTracker.markFolderChanged(accountName, folderName);
        }
    }

    private void saveNewMessage(String accountName, String folderName, MboxHeader header, MimeMessage mimeMessage) throws MessagingException,
            IOException, MessageRemovedException, FileNotFoundException {
        LoadedMessage loadedMessage = parseMessage(mimeMessage);

        MailMessage mail = MailMessage.fromMime(accountName, mimeMessage, null, -1L);

        header.applyToMail(mail);

        String token = null;
        // A failure during token extraction is tracked and swallowed; the message is still saved,
        // just without a token.
        try {
            token = TokenExtractor.extract(accountName, mimeMessage);
        } catch (Exception e) {
            Track.it(e);
        }

        // Only a non-empty token sets token and hasToken. Otherwise both keep the values fromMime
        // gave them.
        if (!CollectionUtils.isNullOrEmpty(token)) {
            mail.token = token;
            mail.hasToken = true;
        }

        MessagePreprocessor.process(accountName, mail);

        messageStore.insert(accountName, folderName, mail);

        // The content-state header decides how much is stored. "missed" keeps only the row
        // inserted above, "preview" stores the content marked as preview, and any other value
        // stores it as full content. Content is keyed by "1" and mail.id, read after the insert;
        // for example, id 42 gives ("1", "42"). Attachments are indexed under the saved item's id.
        String isPreview = AccountUtils.getHeader(mimeMessage, HeaderNames.CONTENT_STATE);
        if (!StringUtils.equalsIgnoreCase(isPreview, "missed")) {
            if (StringUtils.equalsIgnoreCase(isPreview, "preview")) {
                loadedMessage.isPreview = true;
            }

            ItemKey key = ItemKey.create("1", "" + mail.id);

            ContentSaver fileMessageSaver = ServiceLocator.get(ContentSaver.class);
            ContentItem item = fileMessageSaver.save(accountName, key, loadedMessage);
            AttachmentSaver.save(ServiceLocator.get(ContentIndex.class), item.id, loadedMessage);
        }
    }

    private LoadedMessage parseMessage(MimeMessage mimeMessage) throws MessagingException, IOException {
        return new MessageParser().parse(mimeMessage);
    }

    private void writeMessage(MboxWriter writer, MailMessage mail, ContentItem item, List<Attachment2> attachments)
            throws Exception {
        // item may be null and attachments empty when the message has no stored content.
        SMTPMessage mimeMessageWrapper = MboxHelper.buildMessage(mail, item, attachments);

        writer.writeMessage(mail, MboxHeader.from(mail), mimeMessageWrapper);
    }
}
