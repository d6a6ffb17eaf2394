/*
 * Syncs a POP3 mailbox into one fixed local folder. synchronize holds the ReadWriteGate read lock
 * and loads stored and remote headers. It plans the diff by date when a stored header lacks a uid,
 * and by planSync otherwise. Removals are deleted first. processMessages then saves additions,
 * applies remote rules and updates unread counters. synchronize must set messageNumbers before any
 * helper resolves a uid to a message number. ruleResult carries the rule output back for
 * notification.
 */
package com.elmelia.sync;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.Extractors;
import com.elmelia.Protocol;
import com.elmelia.ReadWriteGate;
import com.elmelia.Strings;
import com.elmelia.exceptions.OfflineModeChangedException;
import com.elmelia.helpers.AppHelper;
import com.elmelia.newmail.NewMailNotifier2;
import com.elmelia.offline2.MessageInfo;
import com.elmelia.receipts.DispositionReports;
import com.elmelia.rules.AbstractRuleMover;
import com.elmelia.rules.MatchResult;
import com.elmelia.rules.PathMessages;
import com.elmelia.rules.RemoteRuleMover;
import com.elmelia.rules.RuleMatcher2;
import com.elmelia.second.MailOperations;
import com.elmelia.second.Messages;
import com.elmelia.second.UidIndex;
import com.elmelia.threading.ThreadingHelper;
import com.elmelia.counters.FolderCounter;
import com.elmelia.counters.UnreadTracker;
import com.elmelia.unsubscribe.Unsubscriber;
import com.sun.mail.pop3.POP3Folder;
import com.sun.mail.pop3.POP3Message;

import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;

public class Pop3Synchronizer extends FolderSyncBase {

    /**
     * messageStore2 is kept apart from the inherited messageStore. processMessages uses it to read
     * message headers.
     */
    public Pop3Synchronizer(String email, Folder folder, MailOperations messageStore, ProgressReporter progressReporter) {
        super(Protocol.pop3);
        this.accountEmail = email;
        this.imapFolder = folder;
        this.messageStore2 = messageStore;
        this.progressReporter = progressReporter;
        folderName = "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}";
        // syncKey comes from a path lookup on the fixed folder key.
        syncKey = com.elmelia.models.FolderNames.getFolderNameByPath(folderName);
    }

    /**
     * Assigned only by processMessages when it has additions.
     */
    private MatchResult<MessageInfo> ruleResult;
    private MailOperations messageStore2;
    /**
     * Maps POP3 uids to message numbers; set at the start of each synchronize call.
     */
    private UidIndex messageNumbers;
    /**
     * ReadWriteGate version captured in synchronize and compared in loadHeaders.
     */
    private int offlineModeCounter;
    /**
     * Passed as the last argument to listMessages. It stays 2 when uidHeaderLimit is 1; for
     * example, a uidHeaderLimit of 10 sets it to 10.
     */
    private int headerLimit = 2;

    /**
     * Resolves added uids to messages through messageNumbers. For each message not yet stored, it
     * logs unsubscribe data and parses receipts. It builds a MessageInfo from headers read by
     * message number, then threads and saves it. Rules then run over the plain additions, and
     * counters are updated for the source folder and each rule target.
     */
    private SyncResults processMessages(Folder folder, SyncChanges2<SyncHeader> sync, UidResolver uidResolver)
            throws MessagingException {
        SyncResults sr = new SyncResults();

        if (sync.added.size() == 0) {
            return sr;
        }

        // The store passed to the constructor must be a Messages at runtime, or this cast throws
        // ClassCastException.
        Messages headerStore = (Messages) this.messageStore2;

        Message[] pop3Messages = getMessagesByUid(folder, sync.added, messageNumbers);
        List<Message> messages = toMessageList(pop3Messages);

        for (Message message : messages) {
            String uid = uidResolver.getUid(folder, message);

            if (messageStore.containsUid(accountEmail, uid)) {
                continue;
            }

            Unsubscriber.logUnsubscribe(accountEmail, message);

            String signedBy = null;
            // A failed receipt parse is tracked and the message is kept as unsigned, so one bad
            // message does not stop the batch.
            try {
                signedBy = DispositionReports.parseReceipts(accountEmail, message);
            } catch (Exception e) {
                Track.it(e);
            }
            Set<String> signers = AppHelper.getSetOfAccountNames(signedBy);

            int messageNumber = message.getMessageNumber();
            // The MessageInfo is built from the header copy fetched by message number, with the
            // POP3 uid passed in explicitly.
            Message headerMessage = headerStore.fetchHeaders(folderName, messageNumber).message;
            MessageInfo v = MessageInfo.create(accountEmail, headerMessage, uid, -1);
            if (signedBy != null) {
                v.signedBy = signedBy;
                v.encrypted = true;
                v.signed = signers.contains(signedBy);
            }
            ThreadingHelper.threadMessage(accountEmail, v);

            saveMessage(v);

            if (!v.encrypted) {
                sr.addedMessages.add(v);
                continue;
            }

            sr.updatedMessages.add(v);
        }

        // Only addedMessages go through the rules; receipt-bearing messages stay out.
        // sr.addedMessages is replaced by the rule result's list, which notifications and
        // applyRules use later.
        RemoteRuleMover mover = new RemoteRuleMover();
        ruleResult = mover.organize(accountEmail, folderName, sr.addedMessages);
        mover.moveAll(accountEmail, ruleResult);
        sr.addedMessages = ruleResult.messages;

        if (ruleResult != null) {
            // The source folder and every rule target path are marked changed and counted inside
            // one lock section.
            synchronized (FolderCounter.LOCK) {
                if (CommonHelpers.isNotEmptyList(ruleResult.messages)) {
                    messageStore.markFolderChanged(accountEmail, folderName);
                    UnreadTracker.onAddBySync(accountEmail, folderName, ruleResult.messages);
                }

                for (PathMessages<MessageInfo> pair : ruleResult.pathGroups) {
                    messageStore.markFolderChanged(accountEmail, pair.path);
                    UnreadTracker.onAddBySync(accountEmail, pair.path, pair.messages);
                }

                if (CommonHelpers.isNotEmptyList(sr.updatedMessages)) {
                    UnreadTracker.onDispositionsAdded(accountEmail, folderName);
                }
            }
        }

        return sr;
    }

    /**
     * Same pattern as an IMAP listing: the gate is reopened in finally, and a changed version
     * raises OfflineModeChangedException, which overrides the listing result.
     */
    private List<SyncHeader> loadHeaders(int headerLimit, UidResolver uidResolver, Folder folder) throws MessagingException {
        ReadWriteGate.unlockRead();
        try {
            // Passes both the parameter headerLimit and the field this.headerLimit.
            return MessageFetcher.listMessages(folder, headerLimit, uidResolver, this.headerLimit);
        } finally {
            ReadWriteGate.lockRead();
            if (offlineModeCounter != ReadWriteGate.getVersion()) {
                throw new OfflineModeChangedException();
            }
        }
    }

    private List<Message> toMessageList(Message[] array) {
        return AppHelper.asList(array);
    }

    /**
     * Converts each added uid to its message number in list order, then fetches them with one
     * getMessages call. Each uid is tracked along the way.
     */
    private Message[] getMessagesByUid(Folder f, List<SyncHeader> added, UidIndex messageToIndex) throws MessagingException {
        int count = added.size();
        int[] array = new int[count];
        for (int i = 0; i < count; i++) {
            String uid = added.get(i).uid;
            Track.it(uid);
            int index = messageToIndex.indexOfUid(uid);
            array[i] = index;
        }
        return f.getMessages(array);
    }

    /**
     * Resolves one header's uid to its message; used to read Message-ID when local uids are
     * missing.
     */
    private POP3Message getPop3Message(Folder folder, UidIndex messageToIndex, SyncHeader v) throws MessagingException {
        int index = messageToIndex.indexOfUid(v.uid);
        POP3Message message = (POP3Message) folder.getMessage(index);
        return message;
    }

    private List<SyncHeader> loadLocalHeaders(int headerLimit) {
        synchronized (FolderCounter.LOCK) {
            // Reads headers of the whole account from offset 0, not of a single folder.
            List<SyncHeader> messages = messageStore.getSyncHeadersOfAccount(accountEmail, 0, headerLimit);
            UnreadTracker.trackSyncMessages(messages);
            return messages;
        }
    }

    /**
     * Finds the latest date among the local headers' item numbers. It plans the diff with folder
     * keys, the date reader and the messageNumbers field, which synchronize set to the same index
     * as the parameter.
     */
    private SyncChanges2<SyncHeader> mergeHeaders(UidIndex messageNumbers, Folder folder, List<SyncHeader> localHeaders,
                                                  List<SyncHeader> headers) throws MessagingException {
        FolderKeys folderKeys = new FolderKeys(accountEmail);
        SentDateReader dateReader = new SentDateReader(imapFolder);

        Date largestKey = messageStore.getLatestDate(accountEmail,
                CommonHelpers.mapToList(localHeaders, Extractors.itemNumberText));
        return SyncDiff.planSync(localHeaders, headers, largestKey, this.messageNumbers, folderKeys, dateReader, 5);
    }

    /**
     * Same latest-date step as mergeHeaders, but planned with planPartialSync and without
     * FolderKeys; used when some local headers lack a uid.
     */
    private SyncChanges2<SyncHeader> mergeHeadersByDate(UidIndex messageNumbers, Folder folder,
                                                        List<SyncHeader> localHeaders, List<SyncHeader> headers) throws MessagingException {
        SentDateReader dateReader = new SentDateReader(imapFolder);
        Date largestKey = messageStore.getLatestDate(accountEmail,
                CommonHelpers.mapToList(localHeaders, Extractors.itemNumberText));
        return SyncDiff.planPartialSync(accountEmail, localHeaders, headers, largestKey, this.messageNumbers, dateReader, 5);
    }

    /**
     * Entry point. It sets messageNumbers and headerLimit before any helper runs and returns early
     * for non-POP3 folders. It then loads headers, plans and applies the diff, notifies, and
     * applies rules. The read lock is released in finally on every path.
     */
    public void synchronize(int headerLimit, UidIndex messageNumbers, int uidHeaderLimit) throws MessagingException {
        ReadWriteGate.lockRead();
        try {
            // remembered to detect an offline mode switch while the gate is released
            offlineModeCounter = ReadWriteGate.getVersion();

            Track.it("[syncrhonizer] sync existence", "Sync");

            this.messageNumbers = messageNumbers;

            if (uidHeaderLimit != 1) {
                this.headerLimit = uidHeaderLimit;
            }

            // This early return still passes through finally, so the read lock is released.
            if (!(imapFolder instanceof POP3Folder)) {
                Track.it("[syncrhonizer] sync not supported.", "Sync");
                return;
            }

            UidResolver uidResolver = new UidResolver() {
                @Override
                public String getUid(Folder f, Message m) throws MessagingException {
                    return MessageUids.getPop3Uid((POP3Folder) f, m);
                }
            };
            Folder folder = imapFolder;

            progressReporter.logMessage(Strings.syncLoadingLocal());
            List<SyncHeader> localHeaders = loadLocalHeaders(headerLimit);
            progressReporter.logMessage(Strings.syncLoadingRemote());

            List<SyncHeader> headers = loadHeaders(headerLimit, uidResolver, folder);

            // A single local header with a null or empty uid switches the whole pass to date-based
            // planning.
            boolean existsRecordWithoutUid = false;
            for (SyncHeader v : localHeaders) {
                if (CommonHelpers.isNullOrEmptyString(v.uid)) {
                    existsRecordWithoutUid = true;
                    break;
                }
            }

            SyncChanges2<SyncHeader> changes;
            if (existsRecordWithoutUid) {
                for (SyncHeader v : headers) {
                    // Stores each remote header's Message-ID in its folderName field. The
                    // transaction below uses that value to attach the POP3 uid to the stored
                    // record.
                    v.folderName = getPop3Message(folder, messageNumbers, v).getMessageID();
                }

                changes = mergeHeadersByDate(messageNumbers, folder, localHeaders, headers);

                final List<SyncHeader> finalHeaders = headers;
                // The uid backfill runs after the diff is planned, so the plan is built from
                // headers as they were loaded. It runs as one transaction.
                messageStore.runInTransaction(new Runnable() {
                    @Override
                    public void run() {
                        for (SyncHeader v : finalHeaders) {
                            messageStore.updateUid(v.folderName, v.uid);
                        }
                    }
                });
            } else {
                changes = mergeHeaders(messageNumbers, folder, localHeaders, headers);
            }

            SyncDiff.logChanges(changes);
            SyncDiff.reportChanges(changes, progressReporter);

            // Here removals are applied before additions, the reverse of the IMAP order.
            deleteRemoved(changes.removed);
            SyncResults sr = processMessages(folder, changes, uidResolver);

            if (changes.hasAnyChange()) {
                markSynced();
            }

            if (CommonHelpers.isNotEmptyList(sr.addedMessages)) {
                NewMailNotifier2.getInstance().sendClearNotifications(accountEmail, folderName, sr.addedMessages);
            }

            // Logs each path that rules moved messages to, before results are reported.
            if (ruleResult != null) {
                for (String path : RuleMatcher2.collectTargetPaths(ruleResult)) {
                    AppHelper.logMessage(accountEmail, path);
                }
            }

            // Receives ruleResult even when it is null; applyRules below runs only when it is set.
            AbstractRuleMover.notifyResults(accountEmail, folderName, syncKey, ruleResult);

            if (ruleResult != null) {
                AppHelper.applyRules(accountEmail, ruleResult.moves, sr.addedMessages);
            }

            progressReporter.logMessage(Strings.syncFinished());
        } finally {
            ReadWriteGate.unlockRead();
        }
    }

}
