/*
 * Serves mail operations for local folders that have no server account. Folders come from
 * FolderFactory, message rows come from MessageDao, and results are wrapped as Tasks by
 * MailTaskFactory. Reads build a MimeMessage from stored MessageDetails, while flag changes and
 * deletions update the store and then notify the folder with a null account. Work that touches
 * Sent tracking or counters runs under FolderCounters.lock. start, stop and disconnect do nothing,
 * and listFolders, moveMessages and the folder open, create, delete and update methods return
 * null.
 */
package com.elmelia.service;

import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.MailTaskFactory;
import com.jalnetor.commons.utils.MessageAddresses;
import com.jalnetor.commons.utils.StringUtils;
import com.elmelia.AccountAddresses;
import com.elmelia.IdHolder;
import com.elmelia.IndexMath;
import com.elmelia.SyncPolicy;
import com.elmelia.Sentinels;
import com.elmelia.Strings;
import com.elmelia.Task;
import com.elmelia.TaskType;
import com.elmelia.drafts.DraftSync;
import com.elmelia.drafts.DraftsCache;
import com.elmelia.drafts.DraftErrorCache;
import com.elmelia.drafts.DraftsUploader;
import com.elmelia.eventing.EventBus2;
import com.elmelia.exceptions.ObjectIsGoneException;
import com.elmelia.mailparse.FolderNames;
import com.elmelia.mailparse.SessionCache;
import com.elmelia.mailstore.LocalMimeMessage;
import com.elmelia.models.Folder2;
import com.elmelia.models.FolderFactory;
import com.elmelia.models.FolderType;
import com.elmelia.models.MessageDao;
import com.elmelia.models.MessageDetails;
import com.elmelia.parsing.MailUtils;
import com.elmelia.second.MailOperations;
import com.elmelia.second.MessageHelper;
import com.elmelia.filter.SearchCriteria;
import com.elmelia.filter.SortOptions;
import com.elmelia.tracking.FolderCounters;
import com.elmelia.tracking.TrackingOperations;

import java.io.File;
import java.util.List;

import javax.mail.Flags;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

public class LocalSession implements MailOperations {
    private EventBus2 listeners = new EventBus2();
    private EventDispatcher eventBus = ServiceLocator.get(EventDispatcher.class);
    private DraftsCache cache = ServiceLocator.get(DraftsCache.class);
    private MessageDao messageStore = ServiceLocator.get(MessageDao.class);

    public LocalSession() {
        registerListeners();
    }

    /**
     * Both listeners call back into this session. Field initializers have already run by the time
     * the constructor body calls this.
     */
    private void registerListeners() {
        eventBus.register(listeners, new LocalFoldersListener(this));
        eventBus.register(listeners, new LocalMessagesListener(this));
    }

    @Override
    public void start() throws MessagingException {
    }

    @Override
    public Task listFolders(String reference, Task request) throws MessagingException {
        return null;
    }

    @Override
    public Task getFolderItemCount(Task request) throws MessagingException {
        Folder2 folder = getFolder(request.tag);
        folder.setLabel(request.email);
        return MailTaskFactory.openFolderAt(folder.countMessages());
    }

    @Override
    public Task getMessage(String folder, int number, Task request)
            throws MessagingException, ObjectIsGoneException {
        Folder2 folder2 = getFolder(folder);
        folder2.setLabel(request.email);

        int count = folder2.countMessages();
        // The requested number is mapped through IndexMath.previousIndex against the folder's
        // current count before the lookup. The original number goes back to the caller in
        // errorCode.
        MessageDetails msg = findByNumber(folder2, IndexMath.previousIndex(number, count));
        if (msg != null) {
            MimeMessage messageData = buildMimeMessage(msg);
            // The task carries the details in account and copies isHtml, isReplied and sendMode
            // into isChecked, isReplied and count.
            Task task = MailTaskFactory.openMessage(IdHolder.of(msg.header), messageData);
            task.errorCode = number;
            task.account = msg;
            task.isChecked = msg.isHtml;
            task.isReplied = msg.isReplied;
            task.count = msg.sendMode;
            return task;
        }

        // When nothing is found, the message holds the folder, the requested number and the count,
        // for example "Inbox, 5, 3".
        throw new ObjectIsGoneException(String.format("%s, %s, %s", folder, number, count));
    }

    @Override
    public Task fetchMessage(String folder, IdHolder uid, boolean skipMarkingSeen, Task request)
            throws MessagingException, ObjectIsGoneException {
        // request.errorCode carries the message number, which is used only when uid.value is null.
        Track.me("GetByUid", "Local session. getByUid. uid = %s, msgno = %s", uid, request.errorCode);
        // findMessage throws instead of returning null, so msg is non-null below.
        MessageDetails msg = findMessage(getFolder(folder), uid.value, request.errorCode);
        if (!skipMarkingSeen) {
            // Marks only this message's header as seen, going through setFlags with a null request
            // so that tracking and FlagUpdater see the change too.
            setFlags(folder, CollectionUtils.arrayOf(new String[] { msg.header }), Flags.Flag.SEEN, true, null);
        }
        Task task = new Task();
        task.account = msg;
        return task;
    }

    private MessageDetails findMessage(Folder2 folder2, String uid, int number) throws MessagingException {
        MessageDetails msg;
        if (uid != null) {
            msg = findByUid(folder2, uid);
        } else {
            // Without a uid, the number goes through the three-argument IndexMath.previousIndex,
            // unlike getMessage, which uses the two-argument form.
            msg = findByNumber(folder2, IndexMath.previousIndex(number, folder2.countMessages(), 2));
        }
        if (msg == null) {
            throw new MessagingException(Strings.messageNotFound());
        }
        return msg;
    }

    @Override
    public Task setFlags(String folder, String[] uids, Flags.Flag flag, boolean isSet, Task request) throws MessagingException {
        // The guard keeps StringUtils.join from running when tracing is off.
        if (Track.isEnabled("UpdateFlags")) {
            Track.me("UpdateFlags", "Local session. updateFlag. %s = %s, uids = %s, %s",
                    flag,
                    isSet,
                    StringUtils.join(uids, ", "),
                    folder);
        }
        // Store and tracking updates happen together under FolderCounters.lock, the lock that
        // handleMessages and the Sent lookup also take, so other code holding it never runs
        // between them.
        synchronized (FolderCounters.lock) {
            messageStore.setFlag(uids, flag, isSet);
            // Tracked flags change only for category folders.
            if (FolderNames.isCategoryFolder(folder)) {
                TrackingOperations.setFlagForTracked(uids, flag, isSet);
            }
        }
        // FlagUpdater runs after the lock is released. The returned Task lists the uids, the flag
        // and the value.
        FlagUpdater updater = MailUtils.getService(FlagUpdater.class);
        updater.updateFlags(folder, uids, flag, isSet);
        return MailTaskFactory.updateFlags(uids, flag, isSet);
    }

    @Override
    public Task deleteMessages(String folder, String[] uids, String trashFolder,
                               SyncPolicy deleteMode, Task request) throws MessagingException {
        // trashFolder and deleteMode are not used: every delete removes the uids from the local
        // folder.
        return handleMessages(folder, uids);
    }

    private Task handleMessages(String folder, String[] uids) {
        Folder2 folder2 = getFolder(folder);
        PendingUidsListener callback = null;
        if (folder2.type == FolderType.Drafts) {
            // This is an identity check, so only the Sentinels.ALL array itself means the whole
            // folder. For that case a PendingUidsListener goes to removeUidsWith and marks as seen
            // whatever uid list it is handed.
            if (uids == Sentinels.ALL) {
                callback = new PendingUidsListener(this);
            } else {
                // Named drafts are marked seen in the drafts cache before they are removed.
                setListSeen(CollectionUtils.toList(uids));
            }
        } else if (folder2.type == FolderType.Outbox) {
            // Removing from Outbox also clears SessionCache.
            SessionCache.clear();
        } else if (folder2.type == FolderType.Sent) {
            // Removing from Sent resets tracking under the same lock that setFlags and the Sent
            // lookup use.
            synchronized (FolderCounters.lock) {
                TrackingOperations.reset();
            }
        }
        // callback is null in every case except emptying Drafts.
        folder2.removeUidsWith(callback, uids);
        notifyFolder(folder);
        return MailTaskFactory.delete(uids);
    }

    @Override
    public Task moveMessages(String folder, String newFolder, String[] uids,
                             Task request) throws MessagingException {
        return null;
    }

    @Override
    public Task openFolder(Task request) throws MessagingException {
        return null;
    }

    @Override
    public Task createFolder(Task request) throws MessagingException {
        return null;
    }

    @Override
    public Task deleteFolder(Task request) throws MessagingException {
        return null;
    }

    @Override
    public Task updateFolder(Task request) throws MessagingException {
        return null;
    }

    @Override
    public void stop() throws MessagingException {
    }

    @Override
    public void disconnect() throws MessagingException {
    }

    /**
     * Looks the uids up as remote drafts in MessageDao and marks the matching entries in the
     * drafts cache as seen.
     */
    void setListSeen(List<String> uids) {
        List<MessageDetails> messages = messageStore.getRemoteDrafts(uids);
        cache.setSeen(messages, true);
    }

    @Override
    public Task saveAttachment(Task request) throws MessagingException {
        Task task;
        // Routes by request.type. GetUids lists filtered uids, Empty removes everything in
        // request.tag, and Refresh refreshes drafts. SaveAsEml saves the message and then returns
        // an empty Task of its type, as does any other type.
        if (request.type == TaskType.GetUids) {
            task = getUids(request);
        } else if (request.type == TaskType.Empty) {
            task = handleMessages(request.tag, Sentinels.ALL);
        } else if (request.type == TaskType.Refresh) {
            task = refreshDrafts(request);
        } else {
            if (request.type == TaskType.SaveAsEml) {
                saveSentMessage(request);
            }
            task = new Task(request.type);
        }
        return task;
    }

    private Task refreshDrafts(Task request) throws MessagingException {
        Folder2 folder = getFolder(request.tag);
        // Only a Drafts folder does any work, but every folder gets a refresh Task back.
        if (folder.type == FolderType.Drafts) {
            DraftErrorCache.clear();
            ServiceLocator.get(DraftsUploader.class).wake();
            for (String account : AccountAddresses.getLocalAccounts()) {
                // The first account that fails is logged and rethrown as a MessagingException with
                // a null message and the cause, and the remaining accounts are not synced.
                try {
                    DraftSync.syncAccount(account);
                } catch (Exception e) {
                    Track.it(e);
                    throw new MessagingException(null, e);
                }
            }
        }
        return MailTaskFactory.refresh();
    }

    protected SearchCriteria getFilterDefaults(String folder) {
        // getUids uses these defaults to choose which uids it lists.
        return MailUtils.getFilterDefaults(null, folder);
    }

    /**
     * Builds a LocalMimeMessage field by field. Addresses and reply-to go through
     * MessageAddresses, the sent and received dates both come from receivedDate, three flags come
     * from booleans on the details, and isForwarded is stored in string form in the
     * offline-hasAttachment header.
     */
    public MimeMessage buildMimeMessage(MessageDetails msg) throws MessagingException {
        LocalMimeMessage result = new LocalMimeMessage();
        result.setSubject(msg.email);
        MessageAddresses.setFromHeaders(result, msg.toAddresses);
        MessageAddresses.setRecipientHeaders(result, Message.RecipientType.TO, msg.ccAddresses);
        MessageAddresses.setRecipientHeaders(result, Message.RecipientType.CC, msg.bccAddresses);
        MessageAddresses.setRecipientHeaders(result, Message.RecipientType.BCC, msg.attachmentNames);
        MessageAddresses.setReplyToHeaders(result, msg.labels);
        result.setSentDate(msg.receivedDate);
        result.setReceivedDate(msg.receivedDate);
        result.setFlag(Flags.Flag.SEEN, msg.isHtml);
        result.setFlag(Flags.Flag.FLAGGED, msg.isReplied);
        result.setFlag(Flags.Flag.ANSWERED, msg.isDeleted);
        result.setHeader("offline-hasAttachment", msg.isForwarded + "");
        result.setSize(msg.size);
        return result;
    }

    /**
     * Refreshes only when values.email is null (the local folders have no account), and uses path to
     * pick the folder.
     */
    protected void onFilterChanged(SearchCriteria values) {
        if (values.email == null) {
            refreshFolder(values.path);
        }
    }

    /**
     * Follows the same rule as onFilterChanged: a null email refreshes the folder named by path.
     */
    protected void onSortModeSaved(SortOptions mode) {
        if (mode.email == null) {
            refreshFolder(mode.path);
        }
    }

    protected void refreshFolder(String folder) {
        notifyFolder(folder);
    }

    private void notifyFolder(String folder) {
        // Every local notification passes null in place of an account.
        MailUtils.notifyFolderChanged((String) null, folder);
    }

    private Task getUids(Task request) {
        Folder2 folder = getFolder(request.tag);
        folder.setLabel(request.email);
        List<String> values = folder.getUids(getFilterDefaults(request.tag));
        Task result = new Task(request.type);
        result.folderUids = values;
        return result;
    }

    private Folder2 getFolder(String folder) {
        return ServiceLocator.get(FolderFactory.class).get(folder);
    }

    private void saveSentMessage(Task request) throws MessagingException {
        Folder2 folder = getFolder(request.tag);
        // The uid comes from request.callback. A missing message or a null mailbox path ends in a
        // MessagingException.
        MessageDetails details = findByUid(folder, IdHolder.uidOf(request.callback));
        if (details == null) {
            throw new MessagingException(Strings.messageNotFound());
        }
        // mailbox holds the path of the RFC822 file that is handed to MessageHelper.saveSent.
        String rfc822Path = details.mailbox;
        if (rfc822Path != null) {
            File source = new File(rfc822Path);
            MessageHelper.saveSent(source, request);
        } else {
            throw new MessagingException("Sorry, can't save sent message without RFC822 content.");
        }
    }

    private MessageDetails findByNumber(Folder2 folder, int number) {
        MessageByNumberLoader loader = new MessageByNumberLoader(this, folder, number);
        return fetchMessage(folder.type, loader);
    }

    private MessageDetails findByUid(Folder2 folder, String uid) {
        MessageByUidLoader loader = new MessageByUidLoader(this, folder, uid);
        return fetchMessage(folder.type, loader);
    }

    /**
     * Sent messages load under FolderCounters.lock and, when found, get tracking attached by their
     * header in the same locked step. Other folder types load without the lock. A null result is
     * returned unchanged.
     */
    private MessageDetails fetchMessage(FolderType folderType, MessageLoader loader) {
        if (folderType == FolderType.Sent) {
            synchronized (FolderCounters.lock) {
                MessageDetails msg = loader.load();
                if (msg != null) {
                    TrackingOperations.attachTracking(msg.header, TrackingOperations.createTracking(msg));
                }
                return msg;
            }
        } else {
            return loader.load();
        }
    }
}
