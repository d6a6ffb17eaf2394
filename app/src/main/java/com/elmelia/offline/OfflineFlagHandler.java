/*
 * Applies flag changes for the offline layer. updateFlags splits the given uids by kind: server
 * uids are set through AppHelper and forwarded for their mapped uids, local uids go through
 * applyFlagUpdate under FolderCounter.LOCK, and pop3 uids are forwarded. Pending local changes are
 * later sent by flushPendingFlags, which groups them by folder, pushes each flag and value in turn
 * to the session and then clears them. The per-account flag counter in folder storage tracks how
 * many changes are still pending.
 */
package com.elmelia.offline;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.CommandFactory;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.MailRequests;
import com.elmelia.FlagsTracing;
import com.elmelia.ParsedUids;
import com.elmelia.PrefixedUid;
import com.elmelia.Task;
import com.elmelia.checks.FolderNames;
import com.elmelia.counters.FolderCounter;
import com.elmelia.tracking.TrackingOperations;
import com.elmelia.helpers.AppHelper;
import com.elmelia.offline2.FlaggedItem;
import com.elmelia.preferences.Preferences;

import java.util.List;
import java.util.Map;

import javax.mail.Flags;
import javax.mail.MessagingException;

public class OfflineFlagHandler extends OfflineSessionHandler {

    public OfflineFlagHandler(OfflineSession session) {
        super(session);
    }

    private void applyFlagUpdate(String folderPath, String[] prefixedUids, Flags.Flag flag, boolean b, boolean retry, boolean conversationMode) {
        // In the sync states a local change is stored and playback is requested; in offline mode
        // mailboxService.clearFlags is used instead, with no playback; any other state throws.
        if (isSyncPaused() || isSyncDisabled() || isSyncEnabled() || isBackgroundSync()) {
            // If the folder passes none of these three tests, nothing is changed and no error is
            // raised.
            if (isOperationAllowed(folderPath, retry) || FolderNames.isDraftsFolder(folderPath) ||
                    FolderNames.isSpamFolder(folderPath)) {
                Track.it("schedule updateFlagAndMarkAsPending. " + Thread.currentThread().getId(), "Sql");
                setFlagsLocal(prefixedUids, flag, b, conversationMode);
                // The counter is recomputed from the store after the update, so it reflects every
                // pending flag change for the account, not just this one.
                int outboxNotify = mailboxService.countPendingFlagChanges(account);
                AppHelper.getFolderStorage(account).setFlagCount(outboxNotify);

                getStore().submit(CommandFactory.playCommands());
            }
        } else if (isOfflineMode()) {
            setFlagsRemote(prefixedUids, flag, b, conversationMode);
        } else {
            throw new RuntimeException("Unexpected " + accountKey);
        }
    }

    private void setFlagsOnServer(String[] prefixedUids, Flags.Flag flag, boolean b) throws MessagingException {
        AppHelper.setMessageFlags(prefixedUids, flag, b);
    }

    private void setFlagsLocal(String[] prefixedUids, Flags.Flag flag, boolean b, boolean conversationMode) {
        mailboxService.updateFlags(prefixedUids, flag, b, conversationMode);
    }

    private String[] selectUidsForFlag(String folderPath, List<FlaggedItem> items, Flags.Flag flag, boolean b) throws MessagingException {
        String[] uids = selectUids(items, flag, b);

        Task request = new Task();
        request.isRetry = false;

        // An empty selection sends nothing to the server.
        if (uids.length != 0) {
            updateFlagsRemote(folderPath, uids, flag, b, request);
        }
        return uids;
    }

    private String[] selectUids(List<FlaggedItem> items, Flags.Flag flag, boolean b) throws MessagingException {
        List<String> uids = CommonHelpers.newArrayList();
        for (FlaggedItem item : items) {
            // Each flag is tested against its own pair of item fields; e.g. for SEEN with b true,
            // an item numbered 7 with recent and urgent both true contributes "7", while for
            // FLAGGED the draft and deleted fields decide.
            if (flag == Flags.Flag.SEEN && item.recent && item.urgent == b) {
                uids.add(item.number + "");
            } else if (flag == Flags.Flag.FLAGGED && item.draft && item.deleted == b) {
                uids.add(item.number + "");
            } else if (flag == Flags.Flag.ANSWERED && item.junk && item.selectedFlag == b) {
                uids.add(item.number + "");
            }
        }
        String[] uidNames = CollectionUtils.toStringArray(uids);
        return uidNames;
    }

    private Task updateFlagsRemote(String folderPath, String[] uidNames, Flags.Flag flag, boolean b, Task request) throws MessagingException {
        uidNames = resolveFolderNames(uidNames);

        Task r = getSession().setFlags(folderPath, uidNames, flag, b, request);
        return r;
    }

    private void setFlagsRemote(String[] uidNames, Flags.Flag flag, boolean b, boolean conversationMode) {
        mailboxService.clearFlags(uidNames, flag, b, conversationMode);
    }

    public Task updateFlags(String folderPath, String[] prefixedUids, Flags.Flag flag, boolean b, Task request) throws MessagingException {
        FlagsTracing.logFlagChange("Offline session. updateFlag", account, folderPath, prefixedUids, flag, b);
        FlagsTracing.decreaseIndent();
        FlagsTracing.decreaseIndent();
        try {
            // Local-only folders go straight to the session when not in offline mode, skipping the
            // split below.
            if (isLocalOnly(folderPath) && !isOfflineMode()) {
                return getSession().setFlags(folderPath, prefixedUids, flag, b, request);
            }
            ParsedUids parsed = PrefixedUid.parseAll(prefixedUids);

            if (!CommonHelpers.isNullOrEmptyArray(parsed.serverUids)) {
                // Tracking pairs are copied from server to mapped uids before the server call.
                TrackingOperations.copyTrackingPairs(parsed.serverUids, parsed.mappedUids);
                setFlagsOnServer(parsed.serverUids, flag, b);
                forwardFlagRequest(folderPath, parsed.mappedUids, flag, b);
            }

            if (!CommonHelpers.isNullOrEmptyArray(parsed.localUids)) {
                boolean conversationMode = Preferences.get().isConversationMode;
                // Local flag updates and their tracking records happen together under the counter
                // lock.
                synchronized (FolderCounter.LOCK) {
                    applyFlagUpdate(folderPath, parsed.localUids, flag, b, request.isRetry, conversationMode);
                    for (String uid : parsed.localUids) {
                        TrackingOperations.updateFlagsByUser(account, folderPath, uid, flag, b);
                    }
                }
            }

            forwardFlagRequest(folderPath, parsed.pop3Uids, flag, b);
            notifyDisplay(folderPath);

            // The returned request lists every parsed uid, whichever path each took.
            return MailRequests.updateFlagRequest(parsed.allUids, flag, b);
        } finally {
            FlagsTracing.increaseIndent();
        }
    }

    public void flushPendingFlags() throws MessagingException {
        // The counter is set to the number of pending items first and reset to zero only after all
        // six passes succeed; if a pass throws, clearPendingFlags is skipped and the items stay
        // pending.
        FlaggedItem[] files = mailboxService.readPendingFlags(account);
        AppHelper.getFolderStorage(account).setFlagCount(CommonHelpers.lengthOf(files));

        Map<String, List<FlaggedItem>> groups = FlaggedItem.groupByKey(files);

        // Each folder gets six passes, set and clear for SEEN, FLAGGED and ANSWERED, and each pass
        // sends only the items selectUids matches.
        for (String folderPath : groups.keySet()) {
            List<FlaggedItem> items = groups.get(folderPath);
            selectUidsForFlag(folderPath, items, Flags.Flag.SEEN, true);
            selectUidsForFlag(folderPath, items, Flags.Flag.SEEN, false);
            selectUidsForFlag(folderPath, items, Flags.Flag.FLAGGED, true);
            selectUidsForFlag(folderPath, items, Flags.Flag.FLAGGED, false);
            selectUidsForFlag(folderPath, items, Flags.Flag.ANSWERED, true);
            selectUidsForFlag(folderPath, items, Flags.Flag.ANSWERED, false);
        }
        mailboxService.clearPendingFlags(files);
        AppHelper.getFolderStorage(account).setFlagCount(0);
    }
}
