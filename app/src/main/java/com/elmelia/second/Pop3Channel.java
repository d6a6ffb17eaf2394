/*
 * POP3 connection for one account, limited to the INBOX folder, which is opened read-write at
 * connect. connect also caches the message count, loads a UID-to-index map, and reads an ordering
 * mode that decides whether display positions follow server order or run reversed. Deletes and
 * flag changes make no server call and only return tasks from MailTaskFactory. Server deletion
 * happens in disconnect, which marks the offline store's pending UIDs deleted, closes with
 * expunge, then reports that list to a ListListener. fetchMessage can trim large messages to a
 * preview using POP3 TOP.
 */
package com.elmelia.second;

import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.diagnostic.StackTraces;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.ArrayConversions;
import com.jalnetor.commons.utils.MailTaskFactory;
import com.elmelia.FolderOption;
import com.elmelia.IdHolder;
import com.elmelia.SyncPolicy;
import com.elmelia.StoragePaths;
import com.elmelia.Task;
import com.elmelia.TaskType;
import com.elmelia.attachments.preload.AttachmentSaver;
import com.elmelia.exceptions.MessageNotFoundOnServerException;
import com.elmelia.exceptions.NotSupportedException;
import com.elmelia.exceptions.ObjectIsGoneException;
import com.elmelia.priority.MessagePriorityHeaders;
import com.elmelia.mailparse.MailUtils;
import com.elmelia.mailstore.OfflineMessageStore;
import com.elmelia.models.Account;
import com.elmelia.dispatch.ConnectionHandle;
import com.elmelia.preferences.Preferences;
import com.elmelia.providers.ProviderSettings;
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

public class Pop3Channel extends BaseChannel {

    private Store store;
    private Folder folder;
    /**
     * Stays 1 until connect runs loadMode; only 3 reverses the order, as isDescending shows.
     */
    private int mode = 1;
    /**
     * Read once at connect and never refreshed, so index conversion and getFolderItemCount both
     * use the count from that moment.
     */
    private int messageCount;

    private String accountName;
    private EventDispatcher registry;
    private OfflineMessageStore mailboxLoader;
    private UidIndex uidMap;

    public Pop3Channel(Account account, ProviderSettings settings) {
        super(account, settings);
        // mkdirs returns false without error when the directory already exists, and the result is
        // ignored.
        new File(StoragePaths.getTempPop3Dir()).mkdirs();
        this.accountName = account.email;
        this.registry = ServiceLocator.get(EventDispatcher.class);
        this.mailboxLoader = ServiceLocator.get(OfflineMessageStore.class);
        this.uidMap = new Pop3UidIndex();

    }

    @Override
    public void connect() throws MessagingException {
        Track.it("About to Open, " + accountName, "Connections");
        store = MailUtils.openStore(settings, account);
        folder = store.getFolder("INBOX");
        folder.open(javax.mail.Folder.READ_WRITE);
        messageCount = folder.getMessageCount();
        Track.it("Open, " + accountName, "Connections");
        // The order matters: the UID map and the ordering mode both need the open folder, and the
        // status update for the fixed folder id comes only after the channel is registered.
        attachUidMap();

        loadMode();

        registerChannel();

        updateStatus("{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");
    }

    private void loadMode() throws MessagingException {
        ConnectionHandle orderStorage = ServiceLocator.get(ConnectionHandle.class);
        // The detector reads the ordering from the open folder, using the account name and a
        // ConnectionHandle from the service locator.
        mode = new Pop3OrderDetector(accountName, orderStorage).getPop3Order(folder);
    }

    @Override
    public void disconnect() throws MessagingException {
        try {
            if (folder != null && folder.isOpen()) {
                // Pending deletes are loaded and marked before the close, because POP3 DELETED
                // flags only take effect on the server when the folder is closed with expunge.
                List<String> deletePendingRawUids = loadPendingDeletes();

                markDeleted(deletePendingRawUids);

                boolean expunge = true;
                folder.close(expunge);

                // Reached only if close succeeded, so the listener hears about the list only after
                // the server was asked to remove those messages.
                savePendingDeletes(deletePendingRawUids);
            }

            Track.it("Closed, " + accountName, "Connections");
            Track.it(StackTraces.formatStackTrace(0), "Connections");
        } finally {
            // Nested finally blocks: the store is closed even if closing the folder threw, and
            // super.disconnect runs even if closing the store threw.
            try {
                if (store != null) {
                    store.close();
                }
            } finally {
                super.disconnect();
            }
        }
    }

    @Override
    public Task fetchMessage(String folderId, IdHolder server_id, boolean isCopy, Task task) throws MessagingException {
        // Reopens the inbox read-write if it is closed, so a fetch can still proceed after the
        // folder was closed.
        if (!folder.isOpen()) {
            folder.open(Folder.READ_WRITE);
        }
        // -1 means the UID is not in the map loaded at connect.
        int message_index = uidMap.indexOfUid(server_id.value);
        if (message_index == -1) {
            throw new MessageNotFoundOnServerException();
        }

        // The message is read at the server index; the task gets the index in display order.
        int index;
        if (isDescending()) {
            // With 10 messages, server index 3 becomes display index 10 - 3 + 1 = 8; the same
            // formula maps 8 back to 3.
            index = messageCount - message_index + 1;
        } else {
            index = message_index;
        }

        boolean trimmed = false;
        Message message = getMessageAt(message_index);

        if (!task.fullContent) {
            int actualSize = message.getSize();

            Preferences p = Preferences.loadCopy();
            // A preview size of 0 turns trimming off. With 4 KB, previewSize is 4096 and
            // numberOfLines is 4096 / 78 = 52, so a 10000-byte message is replaced by its headers
            // plus 52 body lines, read with POP3 TOP and parsed with a null session.
            if (p.kilobytePreviewPOP3 != 0) {
                int previewSize = p.kilobytePreviewPOP3 * 1024;
                int numberOfLines = previewSize / 78;

                if (actualSize > previewSize) {
                    com.sun.mail.pop3.POP3Message pop3Message = (com.sun.mail.pop3.POP3Message) message;
                    InputStream stream = pop3Message.top(numberOfLines);
                    message = new MimeMessage(null, stream);
                    trimmed = true;
                }
            }
        }

        // The task carries the display index, while the message itself was read at the server
        // index.
        Task result = createTask(message, index, server_id.value);
        result.trimmed = trimmed;
        return result;
    }

    private Message getMessageAt(int message_index) throws MessagingException, FolderClosedException {
        try {
            return folder.getMessage(message_index);
        } catch (IllegalStateException e) {
            throw new FolderClosedException(folder);
        }
    }

    @Override
    public Task getMessage(String folderId, int messageIndex, Task task) throws MessagingException, ObjectIsGoneException {
        int i;
        if (isDescending()) {
            i = messageCount - messageIndex + 1;
        } else {
            i = messageIndex;
        }
        Message message = folder.getMessage(i);
        // Reads all headers from the server now; the returned value is discarded.
        message.getAllHeaders();

        String uid = getUid(folder, message);
        if (uid == null) {
            throw new MessagingException("Can't load message UID.");
        }

        Task result = createTask(message, i, uid);
        result.index = messageIndex;
        // The message priority is stored in count.
        result.count = MessagePriorityHeaders.getPriority(message);
        return result;
    }

    /**
     * Takes a server index directly, with no order conversion, so index and errorCode both hold
     * true_index.
     */
    public Task getMessageByIndex(String folderId, int true_index) throws MessagingException {
        Message message = folder.getMessage(true_index);
        message.getAllHeaders();

        String uid = getUid(folder, message);
        if (uid == null) {
            throw new MessagingException("Can't load message UID.");
        }

        return createTask(message, true_index, uid);
    }

    /**
     * Sets index and errorCode to the same number; getMessage overwrites only index afterwards.
     */
    private Task createTask(Message message, int i, String uid) {
        Task result = new Task();
        result.sourceMessage = message;
        result.email = accountName;
        result.callback = IdHolder.of(uid);
        result.index = i;
        // the message's number, where MessageIndex.positionOf reads it (as ImapSession sets it)
        result.errorCode = i;
        return result;
    }

    /**
     * Relies on uidMap being the Pop3UidIndex made in the constructor and on folder being the POP3
     * inbox; it must run after the folder is open.
     */
    private void attachUidMap() throws MessagingException {
        ((Pop3UidIndex) uidMap).load((POP3Folder) folder);
    }

    @Override
    public Task deleteMessages(String folderId, String[] ids, final String trashFolderId, SyncPolicy
            purgeDeletedMessages, Task task) throws MessagingException {
        // No server call: the ids are only wrapped in a delete task, and folderId, trashFolderId
        // and the purge policy are not used.
        return MailTaskFactory.delete(ids);
    }

    private String getUid(Folder folder, Message message) throws MessagingException {
        com.sun.mail.pop3.POP3Folder pop3folder = (com.sun.mail.pop3.POP3Folder) folder;
        // A null UID is turned into an exception by getMessage and getMessageByIndex.
        return pop3folder.getUID(message);
    }

    @Override
    public Task listFolders(String originalEmail, Task task) throws MessagingException {
        // The account always exposes this single folder, whatever originalEmail or task hold.
        return MailTaskFactory.getFolders(originalEmail, new FolderOption[]{
                createCombinedInboxOption()
        });
    }

    private FolderOption createCombinedInboxOption() {
        FolderOption f;
        f = new FolderOption();
        f.folderId = "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}";
        f.pinned = false;
        f.hidden = false;
        // Locked, visible and unpinned; no display name is set.
        f.locked = true;
        return f;
    }

    @Override
    public Task getFolderItemCount(Task task) throws MessagingException {
        // The task is ignored; the count is the one cached at connect.
        return MailTaskFactory.openFolderAt(messageCount);
    }

    @Override
    public void stop() throws MessagingException {
        // A channel that never connected has folder null and passes; only an existing, closed
        // folder raises StoreClosedException.
        if (folder != null && !folder.isOpen()) {
            throw new StoreClosedException(null);
        }
    }

    // Mode 3 means descending order; 2 and the initial 1 keep the server order.
    private boolean isDescending() {
        boolean descending = false;
        if (mode == 3) {
            descending = true;
        } else if (mode == 2) {
            // use the default
        }
        return descending;
    }

    public Folder getFolder() {
        return folder;
    }

    @Override
    public Task setFlags(String folderId, String[] ids, Flags.Flag flags, boolean set, Task task) throws MessagingException {
        return MailTaskFactory.updateFlags(ids, flags, set);
    }

    @Override
    protected void onConnected() throws MessagingException {
        // Keep-alive ticks from ClosingTask land here, so a tick fails once the inbox is closed.
        this.stop();
    }

    public UidIndex getUidMap() {
        return uidMap;
    }

    public int getMode() {
        return mode;
    }

    private void markDeleted(List<String> list) throws MessagingException {
        for (String uid : list) {
            // UIDs missing from the map loaded at connect are skipped without error; the DELETED
            // flag reaches the server only when the folder is closed with expunge.
            int index = uidMap.indexOfUid(uid);
            if (index != -1) {
                folder.getMessage(index).setFlag(Flags.Flag.DELETED, true);
            }
        }
    }

    private List<String> loadPendingDeletes() {
        return mailboxLoader.getDeletePendingRawUids(accountName);
    }

    private void savePendingDeletes(List<String> list) {
        // The listener is looked up from the dispatcher on every call.
        ListListener callback = registry.get(ListListener.class);
        callback.onList(accountName, list);
    }

    /**
     * Returns the same folder object as getFolder.
     */
    public Folder getInbox() {
        return folder;
    }

    public void markDeleted(String[] pop3UIDs) throws MessagingException {
        markDeleted(ArrayConversions.asList(pop3UIDs));
    }

    @Override
    public Task saveAttachment(Task task) throws MessagingException {
        try {
            // Dispatches by task type. Only SaveAttachment returns its own result; the other
            // handled types return a fresh task of the same type, and any other type raises
            // NotSupportedException.
            if (task.type == TaskType.PreloadAttachments) {
                MessageHelper.preloadAttachments(this, task);
            } else if (task.type == TaskType.SaveAttachment) {
                return saveAttachmentTask(task);
            } else if (task.type == TaskType.SaveAsEml) {
                MessageHelper.saveAsEml(this, task);
            } else {
                throw new NotSupportedException();
            }
        } catch (IOException e) {
            throw new MessagingException(null, e);
        } catch (ObjectIsGoneException e) {
            // ObjectIsGoneException is rethrown unchecked, so it escapes callers that catch only
            // MessagingException.
            throw new RuntimeException(e);
        }
        return new Task(task.type);
    }

    private Task saveAttachmentTask(Task task) throws IOException, MessagingException, ObjectIsGoneException {
        // This is the preload AttachmentSaver named by the import, which shadows this package's
        // abstract class of the same name.
        AttachmentSaver loader = new AttachmentSaver(this, task);
        loader.execute();
        Task result = new Task(TaskType.SaveAttachment);
        result.message = loader.getMessage();
        return result;
    }
}
