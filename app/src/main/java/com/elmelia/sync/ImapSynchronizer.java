/*
 * synchronize drives each pass. loadLocalHeaders and loadHeaders build the two header lists, and
 * SyncDiff turns them into added, removed and changed keys. processMessages fetches the added
 * messages by UID, runs folder rules and saves what the rules leave, while applyChanges writes
 * merged flags. The ruleResult field carries the rule output from processMessages back to
 * synchronize. offlineModeCounter lets loadHeaders notice a DataLock counter change while the read
 * lock was dropped. Store writes and their tracking updates are paired under FolderCounter.LOCK.
 */
package com.elmelia.sync;

import com.sun.mail.imap.IMAPMessageCache;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.ArrayUtils;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.ExceptionUtils2;
import com.elmelia.KeyedCache;
import com.elmelia.Protocol;
import com.elmelia.DataLock;
import com.elmelia.Strings;
import com.elmelia.exceptions.InvalidArgumentException;
import com.elmelia.exceptions.OfflineModeChangedException;
import com.elmelia.helpers.AppHelper;
import com.elmelia.newmail.NewMailNotifier2;
import com.elmelia.offline2.MessageInfo;
import com.elmelia.receipts.DispositionReports;
import com.elmelia.rules.AbstractRuleMover;
import com.elmelia.rules.FolderRuleMover;
import com.elmelia.rules.MatchResult;
import com.elmelia.second.MessageUid;
import com.elmelia.threading.ThreadingHelper;
import com.elmelia.counters.FolderCounter;
import com.elmelia.tracking.TrackingOperations;
import com.elmelia.unsubscribe.Unsubscriber;
import com.elmelia.utils.FolderIds;
import com.elmelia.checks.MailUtils;
import com.sun.mail.imap.IMAPFolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.mail.FetchProfile;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessageRemovedException;
import javax.mail.MessagingException;
import javax.mail.UIDFolder;

/**
 * Synchronizes one IMAP folder with the local store. It loads local and remote headers, diffs
 * them, then stores added messages, deletes removed ones and merges flags of changed ones. The
 * read side of DataLock is held throughout, except while the remote listing runs.
 */
public class ImapSynchronizer extends FolderSyncBase {

    /**
     * Rule output of the latest processMessages call; null when that call had nothing to add.
     */
    private MatchResult<Message> ruleResult;

    /**
     * synchronize stores the parsed UID of the first added header here, keyed by account and
     * folder.
     */
    private KeyedCache notifier;
    /**
     * DataLock counter captured at the start of synchronize; loadHeaders compares the counter
     * against it after retaking the lock.
     */
    private int offlineModeCounter;

    public ImapSynchronizer(String email, String folderKey, Folder folder, ProgressReporter progressReporter) {
        super(Protocol.imap);
        this.accountEmail = email;
        this.folderName = folderKey;
        this.imapFolder = folder;
        this.progressReporter = progressReporter;
        notifier = ServiceLocator.get(KeyedCache.class);
        // For a root folder id, syncKey comes from a path lookup on the key; otherwise it is the
        // server folder's own name.
        if (FolderIds.isRootFolderId(folderKey)) {
            syncKey = com.elmelia.models.FolderNames.getFolderNameByPath(folderName);
        } else {
            syncKey = folder.getName();
        }

        // The casts to IMAPFolder in synchronize and in the UID resolver depend on this check. It
        // runs after the fields are assigned.
        if (!(folder instanceof IMAPFolder)) {
            throw new InvalidArgumentException("'folder' of type " + folder.getClass().getName());
        }
    }

    /**
     * Turns the added headers into numeric UIDs and looks the messages up. Fetches envelopes and
     * lets FolderRuleMover organize and move them. It then builds a MessageInfo for each remaining
     * message, skipping stored ones, and threads and saves it. Messages with a receipt signer go
     * to updatedMessages; all others go to addedMessages.
     */
    private SyncResults processMessages(IMAPFolder folder, List<SyncHeader> messagesToAdd, UidResolver uidResolver) throws MessagingException {
        SyncResults sr = new SyncResults();

        // With no additions, ruleResult is cleared and an empty result is returned, so synchronize
        // skips applyRules.
        if (messagesToAdd.size() == 0) {
            ruleResult = null;
            return sr;
        }
        long[] uids = toUidNumbers(messagesToAdd);

        FolderRuleMover mover = new FolderRuleMover(folder);
        List<Message> messagesTmp;

        // Lookup, fetch, rule organizing and moves run while holding the folder's monitor, so they
        // do not interleave with other code synchronized on the same folder object.
        synchronized (folder) {

            // Entries can be null; removeNulls drops them before the envelope fetch.
            Message[] array = MailUtils.getMessagesByUid(folder, uids);

            List<Message> messages = fetchExistingMessages(folder, ArrayUtils.removeNulls(Message.class, array));

            // Kept in a field because synchronize reads it after this method returns. The early
            // return above clears it, so a value from an earlier call is not reused.
            ruleResult = mover.organize(accountEmail, folderName, messages);

            mover.moveAll(accountEmail, ruleResult);
            // Only the messages held in the rule result continue to the steps below, which run
            // outside the folder monitor.
            messagesTmp = ruleResult.messages;
        }

        Unsubscriber.logUnsubscribes(accountEmail, messagesTmp);

        // Maps Message-ID to signer. signers is the set of this map's values.
        Map<String, String> mapMessageIdToSignedBy = DispositionReports.parseReceiptsForMessages(accountEmail,
                messagesTmp);

        Set<String> signers = AppHelper.valuesAsSet(mapMessageIdToSignedBy);

        List<MessageInfo> list = toUids(messagesTmp);
        for (MessageInfo v : list) {
            // Skips a message when the store already reports it for this folder, checked with
            // v.folderName, so a repeated pass does not save it twice.
            if (messageStore.containsUidInFolder(accountEmail, folderName, v.folderName)) {
                continue;
            }

            // signers is built from the same map's values, so any non-null signedBy found here is
            // in it and signed becomes true.
            v.signedBy = mapMessageIdToSignedBy.get(v.messageIds.messageId);
            if (v.signedBy != null) {
                v.encrypted = true;
                v.signed = signers.contains(v.signedBy);
            }
            ThreadingHelper.threadMessage(accountEmail, v);

            saveMessage(v);

            // Receipt-bearing messages land in updatedMessages. synchronize counts them as
            // dispositions rather than new mail and sends no new-mail notification for them.
            if (!v.encrypted) {
                sr.addedMessages.add(v);
                continue;
            }

            sr.updatedMessages.add(v);
        }

        return sr;
    }

    /**
     * The read lock is dropped only for the remote listing. It is retaken in finally even on
     * failure, which keeps synchronize's final releaseRead balanced. If the counter moved
     * meanwhile, OfflineModeChangedException is thrown; thrown from finally, it discards the
     * listing or replaces any error from it.
     */
    private List<SyncHeader> loadHeaders(int headerLimit, UidResolver uidResolver, Folder folder) throws MessagingException {
        // the gate is released while the server is queried
        DataLock.releaseRead();
        try {
            return MessageFetcher.getMessages(folder, headerLimit, uidResolver, 2);
        } finally {
            DataLock.acquireRead();
            if (offlineModeCounter != DataLock.getCounter()) {
                throw new OfflineModeChangedException();
            }
        }
    }

    /**
     * Batch-fetches envelopes and keeps messages that have a local UID. If the batch fails with
     * anything other than a connection error, it retries message by message. Example: 5 messages,
     * the batch fails and message 3 fails alone, so at most 4 are returned.
     */
    private List<Message> fetchExistingMessages(IMAPFolder folder, Message[] messages) throws MessagingException {
        List<Message> r = new ArrayList<Message>();

        for (Message m : messages) {
            // Clears each message's cached UID before a fetch that requests the UID again;
            // hasLocalUid reads that cache afterwards.
            IMAPMessageCache.invalidateUID(m);
        }

        MessagingException firstError = null;
        try {
            fetchEnvelopes(folder, messages);
        } catch (MessagingException e) {
            firstError = e;
        }

        if (firstError == null) {
            // fetching was successful, so the result can be collected

            for (Message m : messages) {
                if (hasLocalUid(folder, m)) {
                    r.add(m);
                }
            }
        }
        if (firstError != null) {
            // the batch fetch failed; retry message by message

            if (ExceptionUtils2.isConnectionError(firstError)) {
                throw firstError;
            }

            for (Message m : messages) {
                try {
                    fetchEnvelopes(folder, m);

                    if (hasLocalUid(folder, m)) {
                        r.add(m);
                    }
                } catch (MessagingException e) {
                    if (ExceptionUtils2.isConnectionError(e)) {
                        throw e;
                    }
                    // A single message's non-connection error is tracked and that message is left
                    // out, so the rest still get through.
                    Track.it(e);
                }
            }
        }

        return r;
    }

    /**
     * For each changed key, builds a MessageInfo with the left header's id and the right header's
     * uid. It merges flags from both sides and copies tracking from the left. Each changed key
     * must be present in both maps. Store and tracking updates happen under FolderCounter.LOCK;
     * the account notification comes after the lock is released.
     */
    private void applyChanges(SyncChanges2<SyncHeader> changes) {
        if (changes.changed.size() == 0) {
            return;
        }

        List<MessageInfo> changed = CommonHelpers.newArrayList();
        for (String key : changes.changed) {
            SyncHeader right = changes.rightByKey.get(key);
            SyncHeader left = changes.leftByKey.get(key);

            MessageInfo cv = new MessageInfo();
            cv.id = left.id;
            cv.folderName = right.uid;
            MessageFlags.mergeFlags(cv, left, right);
            TrackingOperations.copyTracking(cv, left);
            changed.add(cv);
        }

        synchronized (FolderCounter.LOCK) {
            messageStore.updateMessages(accountEmail, changed);
            TrackingOperations.onUpdateFlagsBySync(accountEmail, folderName, changed);
        }

        AppHelper.notifyAccountChange(accountEmail, folderName, changed);
    }

    /**
     * One profile requests envelope, flags, size, UID and the listed headers. The varargs
     * signature serves both the batch fetch and the single-message retry.
     */
    private void fetchEnvelopes(Folder folder, Message... messages) throws MessagingException {
        FetchProfile fp = new FetchProfile();
        fp.add(FetchProfile.Item.CONTENT_INFO);
        fp.add(FetchProfile.Item.ENVELOPE);
        fp.add(FetchProfile.Item.FLAGS);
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
        fp.add("Auto-Submitted");
        fp.add("Content-Type");
        fp.add("List-Unsubscribe");

        folder.fetch(messages, fp);
    }

    private boolean hasLocalUid(IMAPFolder folder, Message message) {
        // -1 is the value that means no UID is known for the message.
        return IMAPMessageCache.getLocalUID(message) != -1;
    }

    /**
     * Reads at most headerLimit stored headers from offset 0 and registers them for tracking under
     * the same lock.
     */
    private List<SyncHeader> loadLocalHeaders(int headerLimit) {
        synchronized (FolderCounter.LOCK) {
            List<SyncHeader> messages = messageStore.getSyncHeaders(accountEmail, folderName, 0, headerLimit);
            TrackingOperations.trackSyncMessages(messages);
            return messages;
        }
    }

    private List<MessageInfo> toUids(List<Message> messages) throws MessagingException {
        List<MessageInfo> r = CommonHelpers.newArrayList();
        for (Message message : messages) {
            try {
                r.add(MessageInfo.create(accountEmail, message, null, -1));
            } catch (MessageRemovedException ignored) {
            }
        }
        return r;
    }

    /**
     * Parses each header's uid string with MessageUid and keeps its numeric part, in list order.
     */
    private long[] toUidNumbers(List<SyncHeader> messages) {
        int count = messages.size();

        long[] r = new long[count];
        for (int i = 0; i < count; i++) {
            r[i] = MessageUid.parse(messages.get(i).uid).uid;
        }
        return r;
    }

    private MessageUid firstKey(List<SyncHeader> messages) {
        // Returns null for an empty list; synchronize only calls this when additions exist.
        return messages.size() == 0 ? null : MessageUid.parse(messages.get(0).uid);
    }

    /**
     * Order: local headers, then remote headers, then the diff. After that come additions,
     * removals and flag changes, then counters, notifications and rules. ruleResult is null if
     * this sync had no additions. notifyResults receives it as is, while
     * applyRules is skipped.
     */
    public void synchronize(int headerLimit) throws MessagingException {
        Track.it("[synchronizer] sync existence", "Sync");

        // Released in finally, so every exit, including OfflineModeChangedException, leaves the
        // lock balanced.
        DataLock.acquireRead();
        try {
            // remembered to detect an offline mode switch while the gate is released
            offlineModeCounter = DataLock.getCounter();

            UidResolver uidResolver = new UidResolver() {
                @Override
                public String getUid(Folder f, Message m) throws MessageRemovedException, MessagingException {
                    return MessageUids.getImapUid((IMAPFolder) f, m);
                }
            };
            Folder folder = imapFolder;

            progressReporter.logMessage(Strings.syncLoadingLocal());
            List<SyncHeader> localHeaders = loadLocalHeaders(headerLimit);
            progressReporter.logMessage(Strings.syncLoadingRemote());

            // Can throw OfflineModeChangedException, which ends the pass before any diff is
            // applied.
            List<SyncHeader> remoteHeaders = loadHeaders(headerLimit, uidResolver, folder);

            {
                SyncChanges2<SyncHeader> changes = com.elmelia.sync.SyncDiff.diffWithLimits(localHeaders,
                        remoteHeaders, headerLimit, 5);
                SyncDiff.logChanges(changes);
                SyncDiff.reportChanges(changes, progressReporter);

                // Additions run first and set ruleResult; removals and flag merges follow.
                SyncResults sr = processMessages((IMAPFolder) folder, changes.added, uidResolver);
                deleteRemoved(changes.removed);
                applyChanges(changes);

                if (changes.added.size() != 0) {
                    notifier.put(accountEmail, folderName, firstKey(changes.added));
                }

                // Counter and tracking updates for additions and dispositions share one lock
                // section.
                synchronized (FolderCounter.LOCK) {
                    if (CommonHelpers.isNotEmptyList(sr.addedMessages)) {
                        messageStore.markFolderChanged(accountEmail, folderName);
                        TrackingOperations.onAddBySync(accountEmail, folderName, sr.addedMessages);
                    }
                    if (CommonHelpers.isNotEmptyList(sr.updatedMessages)) {
                        TrackingOperations.onDispositionsAdded(accountEmail, folderName);
                    }
                }

                // markSynced runs only when the diff found at least one change.
                if (changes.hasAnyChange()) {
                    markSynced();
                }

                if (CommonHelpers.isNotEmptyList(sr.addedMessages)) {
                    NewMailNotifier2.getInstance().sendClearNotifications(accountEmail, folderName, sr.addedMessages);
                }

                // notifyResults is called even when ruleResult is null, unlike applyRules below.
                AbstractRuleMover.notifyResults(accountEmail, folderName, syncKey, ruleResult);

                if (ruleResult != null) {
                    AppHelper.applyRules(accountEmail, ruleResult.moves, sr.addedMessages);
                }
            }

            progressReporter.logMessage(Strings.syncFinished());
        } finally {
            DataLock.releaseRead();
        }
    }

}
