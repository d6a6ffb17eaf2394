/*
 * Brings one IMAP folder's local copy in line with the server. It loads a page of local records
 * and a page of server messages, diffs them, fetches and stores the new messages, removes those
 * gone from the server and copies changed flags. The work runs under the shared data read lock,
 * which is dropped while the server list is fetched and then taken again; if the lock counter
 * changed in the meantime, the sync aborts with OfflineModeChangedException. New messages pass
 * through move rules and delivery-report matching before they are stored, and the ones that stay
 * visible drive counters and notifications.
 */
package com.elmelia.sync;

import com.sun.mail.imap.IMAPMessageCache;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.CollectionUtils2;
import com.jalnetor.commons.utils.Exceptions;
import com.elmelia.DataLock;
import com.elmelia.newmail.NewMailNotifier2;
import com.elmelia.KeyedCache;
import com.elmelia.ProtocolTypes;
import com.elmelia.Strings;
import com.elmelia.dsn.DsnParser;
import com.elmelia.exceptions.InvalidArgumentException;
import com.elmelia.exceptions.OfflineModeChangedException;
import com.elmelia.mailparse.FolderNames;
import com.elmelia.mailparse.MailUtils;
import com.elmelia.mailstore.OfflineMailboxMessage;
import com.elmelia.rules.MailMoveAction;
import com.elmelia.rules.RuleFilterResult;
import com.elmelia.second.MessageUid;
import com.elmelia.threading.ThreadAssigner;
import com.elmelia.tracking.FolderCounters;
import com.elmelia.tracking.TrackingOperations;
import com.sun.mail.imap.IMAPFolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.mail.FetchProfile;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessageRemovedException;
import javax.mail.MessagingException;
import javax.mail.UIDFolder;

public class ImapFolderSync extends FolderSyncBase {

    /**
     * Lock counter read when the sync takes the read lock, compared after the server fetch to
     * detect an offline mode change.
     */
    private int offlineStamp;
    private KeyedCache folderSaver;

    public ImapFolderSync(String account, String folderName, Folder folder, SyncProgressReporter progress) {
        super(ProtocolTypes.imapProtocol);
        this.account = account;
        this.folderName = folderName;
        this.folder = folder;
        this.progress = progress;
        this.folderSaver = ServiceLocator.get(KeyedCache.class);

        // The inbox gets its key from the path-based folder name lookup; every other folder uses
        // the IMAP folder's own name.
        if (FolderNames.isInboxId(folderName)) {
            this.folderKey = com.elmelia.models.FolderNames.getFolderNameByPath(this.folderName);
        } else {
            this.folderKey = this.folder.getName();
        }

        // Only an IMAPFolder is accepted, because syncExistence casts the folder to IMAPFolder.
        if (!(folder instanceof IMAPFolder))
            throw new InvalidArgumentException("'folder' of type " + folder.getClass().getName());
    }

    /**
     * The read lock taken here is released in the finally block. fetchMessageList releases and
     * retakes it in between, so the acquire and release calls stay matched even when that method
     * throws.
     */
    public void syncExistence(int batchSize) throws MessagingException {
        Track.it("[synchronizer] sync existence", "Sync");

        DataLock.acquireRead();
        try {
            offlineStamp = DataLock.getCounter();

            MessageKeyResolver uidResolver = new MessageKeyResolver(this);
            Folder remoteFolder = folder;

            // load local messages:
            progress.reportProgress(Strings.loadingLocalMessages());
            List<MessageInfo> local = loadLocalMessages(batchSize);

            // load server messages
            progress.reportProgress(Strings.fetchingMessages());
            List<MessageInfo> remote = fetchMessageList(batchSize, uidResolver, remoteFolder);

            // calculate changes:
            SyncDiff<MessageInfo> diff = SyncPlanner.planWithLimits(local, remote, batchSize, 5);
            SyncPlanner.logDiff(diff);
            SyncPlanner.reportCounts(diff, progress);

            // load new messages:
            MessageChanges changes = findNewMessages((IMAPFolder) remoteFolder, diff.added, uidResolver);

            // remove old messages:
            removeItems(diff.removed);

            // apply local changes:
            applyChanges(diff);

            // Records the parsed UID of the first added message in the keyed cache for this
            // folder; the size check keeps uidEntryOf from returning null here.
            if (diff.added.size() != 0)
                folderSaver.putEntry(account, folderName, uidEntryOf(diff.added));

            // Counters and tracking change under FolderCounters.lock. When any new message was
            // hidden as a delivery report, all counters for the folder are reset.
            synchronized (FolderCounters.lock) {
                if (CollectionUtils.isNotEmpty(changes.visibleMessages)) {
                    messageStore.showMessages(account, folderName);
                    TrackingOperations.updateFromMessages(account, folderName, changes.visibleMessages);
                }

                if (CollectionUtils.isNotEmpty(changes.ignoredMessages)) {
                    TrackingOperations.resetAllCounters(account, folderName);
                }
            }

            // The new messages go to the notifications as their rows (with their actions).
            if (CollectionUtils.isNotEmpty(changes.visibleMessages)) {
                NewMailNotifier2.getInstance().sendClearNotifications(account, folderName, changes.visibleMessages);
            }

            // Folder counts are refreshed here only when messages were added or removed, because
            // applyChanges refreshes them itself for flag changes.
            if (diff.hasAddedOrRemoved())
                onFolderCleared();

            progress.reportProgress(Strings.syncDone());

        } finally {
            DataLock.releaseRead();
        }
    }

    /**
     * Releases the read lock during the network fetch. The finally block takes it back before
     * checking the counter, so the caller's release stays matched even if the fetch or the check
     * throws.
     */
    private List<MessageInfo> fetchMessageList(int batchSize, UidResolver uidResolver, Folder remoteFolder) throws MessagingException {
        DataLock.releaseRead();
        try {
            int limit = batchSize;
            int batchStride = 2;
            return FolderMessages.getMessagesFromFolder(remoteFolder, limit, uidResolver, batchStride);
        } finally {
            DataLock.acquireRead();
            if (offlineStamp != DataLock.getCounter()) {
                throw new OfflineModeChangedException();
            }
        }
    }

    /**
     * Reads the first batchSize rows of the folder, starting at offset 0, under the counters lock
     * and records their seen flags for tracking.
     */
    private List<MessageInfo> loadLocalMessages(int batchSize) {
        synchronized (FolderCounters.lock) {
            List<MessageInfo> result = messageStore.getPageForFolder(account, folderName, 0, batchSize);
            TrackingOperations.trackSeenFlags(result);
            return result;
        }
    }

    /**
     * Returns empty changes when nothing was added. Otherwise it looks up the added UIDs on the
     * server, drops UIDs that have no message, fetches headers, applies move rules and stores what
     * remains. The server work is synchronized on remoteFolder so other users of the same folder
     * object cannot interleave with it.
     */
    private MessageChanges findNewMessages(
        IMAPFolder remoteFolder,
        List<MessageInfo> addedItems,
        UidResolver uidResolver) throws MessagingException {

        MessageChanges mc = new MessageChanges();
        if (addedItems.size() == 0) {
            return (mc);
        }

        long[] uids = toUidArray(addedItems);

        List<Message> matchingMessages;
        synchronized (remoteFolder) {
            Message lookupResults[] = MailUtils.getMessagesByUids(remoteFolder, uids);
            Message[] foundMessages = CollectionUtils2.removeNulls(Message.class, lookupResults);
            List<Message> newMessages = fetchMessages(remoteFolder, foundMessages);
            matchingMessages = filterMessages(remoteFolder, newMessages);
        }

        // The map is keyed by Message-ID; a hit gives the message's parentKey.
        Map<String, String> dsnReports = DsnParser.parseDsnReports(account, matchingMessages);

        List<OfflineMailboxMessage> allNewMessages = toIds(matchingMessages);
        for (OfflineMailboxMessage message : allNewMessages) {
            // A message whose raw UID is already stored for this folder is skipped, so a repeated
            // sync does not create duplicate rows.
            if (!messageStore.hasRawUid(account, folderName, message.uid)) {
                message.parentKey = dsnReports.get(message.extra.messageId);
                // A message matched to a report is stored as deleted and collected in
                // ignoredMessages instead of visibleMessages.
                if (message.parentKey != null)
                    message.deleted = true;

                ThreadAssigner.applyThreading(account, message);
                storeMessage(message);

                if (!message.deleted) {
                    mc.visibleMessages.add(message);
                } else {
                    mc.ignoredMessages.add(message);
                }
            }
        }

        return (mc);
    }

    /**
     * A message removed on the server while it is being loaded raises MessageRemovedException and
     * is left out, so the result can be shorter than the input.
     */
    private List<OfflineMailboxMessage> toIds(List<Message> messages) throws MessagingException {
        List<OfflineMailboxMessage> result = CollectionUtils.newList();
        for (Message m : messages) {
            try {
                result.add(OfflineMailboxMessage.load(account, m, null, -1L));
            } catch (MessageRemovedException ignore) {
                // skipping invalid message
            }
        }
        return result;
    }

    /**
     * Runs the account's move rules for this folder and returns only the messages the rules left
     * in place.
     */
    private List<Message> filterMessages(IMAPFolder remoteFolder, List<Message> messages) throws MessagingException {
        RuleFilterResult fr = new RuleFilterResult();
        MailMoveAction moveAction = new MailMoveAction(remoteFolder);
        fr = moveAction.applyRules(account, folderName, folderKey, messages);
        return fr.remaining;
    }

    /**
     * Cached UIDs are invalidated first so that isStored reflects the new fetch. One batch fetch
     * is tried. A connection error is rethrown; any other failure leads to a fetch of each message
     * on its own, and messages that still fail are logged and skipped. Only messages that have a
     * UID after the fetch are returned.
     */
    private List<Message> fetchMessages(IMAPFolder remoteFolder, Message[] messages) throws MessagingException {
        List<Message> result = new ArrayList<Message>();
        for (Message m : messages)
            IMAPMessageCache.invalidateUID(m);

        MessagingException fetchError = null;
        try {
            fetchHeaders(remoteFolder, messages);
        } catch (MessagingException e) {
            fetchError = e;
        }

        if (fetchError == null) {
            for (Message m : messages) {
                if (isStored(remoteFolder, m)) {
                    result.add(m);
                }
            }
        }

        if (fetchError != null) {
            if (Exceptions.isConnectionError(fetchError))
                throw fetchError;

            // retry one by one, skipping messages that fail
            for (Message message : messages) {
                try {
                    Message[] single = new Message[]{message};
                    fetchHeaders(remoteFolder, single);
                    if (isStored(remoteFolder, message)) {
                        result.add(message);
                    }
                } catch (MessagingException e) {
                    if (Exceptions.isConnectionError(e))
                        throw e;
                    Track.it(e);
                }
            }

            return result;
        }

        return result;
    }

    private boolean isStored(IMAPFolder remoteFolder, Message message) {
        // A local UID of -1 means the fetch gave the message no UID.
        return IMAPMessageCache.getLocalUID(message) != -1;
    }

    /**
     * Parses each item's stored UID string with MessageUid and keeps its numeric uid, in list
     * order.
     */
    private long[] toUidArray(List<MessageInfo> addedItems) {
        long[] r = new long[addedItems.size()];
        for (int i = 0; i < r.length; i++) {
            MessageInfo e = addedItems.get(i);
            MessageUid entry = MessageUid.parse(e.uid);
            r[i] = entry.uid;
        }
        return r;
    }

    /**
     * For each UID the diff marks as changed, builds a row with the old record's database id, the
     * server's UID and flags, and the old tracking state. All rows are then written in one call
     * under the counters lock; for example, two changed UIDs give two rows written together.
     */
    private void applyChanges(SyncDiff<MessageInfo> diff) {
        if (diff.changed.size() == 0)
            return;

        List<OfflineMailboxMessage> messages = CollectionUtils.newList();

        for (String uid : diff.changed) {
            MessageInfo n = diff.newIndex.get(uid);
            MessageInfo o = diff.oldIndex.get(uid);

            OfflineMailboxMessage m = new OfflineMailboxMessage();
            m.id = o.dbRowId;
            m.uid = n.uid;
            FlagUtils.setFromFlagSet(m, n.flags);
            TrackingOperations.copyTracking(m, o);

            messages.add(m);
        }

        synchronized (FolderCounters.lock) {
            messageStore.updateFlagsFromRows(account, messages);
            TrackingOperations.syncSeenFlags(account, folderName, messages);
        }

        com.elmelia.parsing.MailUtils.refreshFolderCounts(account, folderName);
    }

    /**
     * Prefetches envelope, content info, flags, size and UID, plus the listed headers, in one
     * fetch call, so later loading and rule matching can read them from the fetched data.
     */
    private void fetchHeaders(Folder remoteFolder, Message... messages) throws MessagingException {
        FetchProfile fp = new FetchProfile();
        fp.add(IMAPFolder.FetchProfileItem.CONTENT_INFO);
        fp.add(IMAPFolder.FetchProfileItem.ENVELOPE);
        fp.add(IMAPFolder.FetchProfileItem.FLAGS);
        fp.add(IMAPFolder.FetchProfileItem.SIZE);
        fp.add(UIDFolder.FetchProfileItem.UID);

        fp.add("From");
        fp.add("To");
        fp.add("Cc");
        fp.add("Bcc");
        fp.add("Reply-To");
        fp.add("Importance");
        fp.add("X-Priority");
        fp.add("Message-ID");
        fp.add("In-Reply-To");
        fp.add("References");

        remoteFolder.fetch(messages, fp);
    }

    private MessageUid uidEntryOf(List<MessageInfo> messages) {
        // Null for an empty list, otherwise the parsed UID of the first message.
        return messages.size() == 0 ? null : MessageUid.parse(messages.get(0).uid);
    }

}
