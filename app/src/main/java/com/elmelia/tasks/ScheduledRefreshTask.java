/*
 * Loop that releases snoozed messages once their time has come. Each step cancels any armed timer
 * and moves all messages due now out of the snoozed state. It then refreshes the affected folders
 * and each account's spam folder, clears notifications and writes a log entry per account. Finally
 * it arms a timer for the earliest remaining snoozed time, and that timer signals the loop again.
 */
package com.elmelia.tasks;

import static com.jalnetor.commons.utils.CommonHelpers.newHashSet;
import static com.jalnetor.commons.utils.CommonHelpers.sleepSeconds;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CommandFactory;
import com.elmelia.TimerScheduler;
import com.elmelia.checks.FolderNames;
import com.elmelia.counters.FolderCounter;
import com.elmelia.tracking.TrackingOperations;
import com.elmelia.drafts.LatchLoop;
import com.elmelia.helpers.AppHelper;
import com.elmelia.newmail.NewMailNotifier2;
import com.elmelia.mailstore.OfflineMailboxMessage;
import com.elmelia.mailstore.OfflineMessageStore;

import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TimerTask;

public class ScheduledRefreshTask extends LatchLoop {

    /**
     * Timer armed by the last step; the next step cancels it first, so one loop keeps at most one
     * timer pending.
     */
    private TimerTask pendingTask;

    public ScheduledRefreshTask() {
        // Starting here means that creating the instance also begins the loop.
        start();
    }

    private void sendQueuedMessages() {
        pendingTask = null;

        // Because now() is read after this pause, messages due within these five seconds are also
        // released in this step.
        sleepSeconds(5);

        OfflineMessageStore offlineMessageStore = AppHelper.getRemoteService();
        List<String> uids = offlineMessageStore.listSnoozedIds(AppHelper.now());
        // The account email and folder path pairs for the due uids are read before those messages
        // are unsnoozed.
        List<String[]> accountAndFolders = offlineMessageStore.readEmailFolderPairs(uids);

        // Holding FolderCounter.LOCK makes the unsnooze and the tracking invalidation a single
        // step for other code that takes the same lock.
        synchronized (FolderCounter.LOCK) {
            offlineMessageStore.unsnoozeMessages(uids);
            TrackingOperations.invalidateAll();
        }

        for (String[] pair : accountAndFolders) {
            String accountEmail = pair[0];
            String folderPath = pair[1];
            try {
                AppHelper.loadMessageByName(accountEmail, CommandFactory.updateDisplay(folderPath));
            } catch (Exception ex) {
                Track.it(ex);
            }
        }

        // The set removes duplicates, so each account gets one spam refresh, one notification
        // clear and one log entry even when several of its folders are affected.
        Set<String> accounts = newHashSet();
        for (String[] pair : accountAndFolders) {
            accounts.add(pair[0]);
        }

        for (String accountEmail : accounts) {
            try {
                AppHelper.loadMessageByName(accountEmail, CommandFactory.updateDisplay(FolderNames.SPAM_FOLDER_PATH));
            } catch (Exception ex) {
                Track.it(ex);
            }
        }

        for (String accountEmail : accounts) {
            List<OfflineMailboxMessage> messages = offlineMessageStore.readByUids(uids);
            NewMailNotifier2.getInstance().sendClearNotifications(accountEmail, "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}", messages);
        }

        for (String accountEmail : accounts) {
            AppHelper.logMessage(accountEmail, "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");
        }
    }

    @Override
    public void step() {
        // Cancelling first stops an earlier timer from signalling again after this step has
        // already handled its messages.
        if (pendingTask != null) {
            pendingTask.cancel();
        }

        sendQueuedMessages();

        Date at = AppHelper.getRemoteService().earliestSnoozed();
        if (at != null) {
            pendingTask = new TimerTask() {
                @Override
                public void run() {
                    signal();
                }
            };

            // The timer wakes the loop, whose step processes due messages and then arms the next
            // snoozed time.
            TimerScheduler.scheduleAt(pendingTask, at);
        }
    }
}
