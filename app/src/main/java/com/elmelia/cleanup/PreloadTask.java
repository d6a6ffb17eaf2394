/*
 * Downloads content for one account's messages that still lack it. run() loads the list from
 * MessagesWithoutContentRegistry, groups it with EmailKeyExtractor, fetches each message through
 * AccountOperation while blocking for the result, collects uids whose messages are gone, deletes
 * them from PartialMessageDao and reports a TaskStatus. Progress goes both to the optional
 * PreloadCallback and to the PreloadProgress service. cancel() stops the loop at the next message
 * and reports a cancelled status at once.
 */
package com.elmelia.cleanup;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.CollectionUtils2;
import com.jalnetor.commons.utils.Exceptions;
import com.jalnetor.commons.utils.MailTasks;
import com.elmelia.Task;
import com.elmelia.TaskCompletion;
import com.elmelia.exceptions.MessageNoLongerExistsOnDevice;
import com.elmelia.exceptions.MessageNotFoundOnServerException;
import com.elmelia.models.MessagesWithoutContentRegistry;
import com.elmelia.models.OfflineMessagesWithoutContent;
import com.elmelia.operations.AccountOperation;
import com.elmelia.parsing.MailUtils;
import com.elmelia.partial.PartialContentIds;
import com.elmelia.partial.PartialMessageDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.mail.MessageRemovedException;

public class PreloadTask extends CancelableTask {

    private String accountEmail;
    private PreloadCallback listener;
    private AccountOperation loader;
    private PartialMessageDao store;

    public PreloadTask(String accountEmail, PreloadCallback listener) {
        this.accountEmail = accountEmail;
        this.listener = listener;

        this.store = ServiceLocator.get(PartialMessageDao.class);
        this.loader = new AccountOperation(accountEmail);
    }

    @Override
    public synchronized void cancel() {
        super.cancel();
        reportStatus(TaskStatus.cancelledStatus());
    }

    @Override
    public void run() {
        // Paired with onDone in the finally block, so once onStarted returns the service sees the
        // end even if run throws.
        MailUtils.getService(PreloadProgress.class).onStarted(accountEmail);

        try {
            int iteration = 0;

            // Holds only the last recorded error, because each recordError overwrites it.
            TaskStatus status = new TaskStatus();
            ArrayList<String> uidsToDelete = new ArrayList<>();

            try {
                List<PartialContentIds> notPreloadedMails = loadMessageList();
                int total = CollectionUtils.sizeOf(notPreloadedMails);

                // Groups by text2; within each group text1 is used as the uid to fetch.
                Map<String, List<PartialContentIds>> accounts = CollectionUtils2.groupBy(notPreloadedMails, new EmailKeyExtractor(this));
                log("To be preloaded: %s", CollectionUtils.sizeOf(notPreloadedMails));
                for (String account : accounts.keySet()) {
                    log("  %s: %s", account, CollectionUtils.sizeOf(accounts.get(account)));
                }

                int steps = notPreloadedMails.size();
                int preloaded = 0;
                for (String account : accounts.keySet()) {
                    List<PartialContentIds> messages = accounts.get(account);
                    for (PartialContentIds message : messages) {
                        String uid = message.text1;

                        // The break leaves only this group's loop; each later group breaks on its
                        // first message, so no further fetch happens but the final progress and
                        // status are still reported.
                        if (isCancelled()) {
                            log("status.isCancelled = true");
                            status.cancelled = true;
                            break;
                        }

                        try {
                            Task t = fetchMessage(account, uid);
                            if (t.error != null) {
                                // Messages missing on the server or removed from the folder are
                                // queued for deletion from the partial store; a message no longer
                                // on the device is left alone.
                                if (t.error instanceof MessageNotFoundOnServerException) {
                                    uidsToDelete.add(uid);
                                } else if (t.error instanceof MessageRemovedException) {
                                    uidsToDelete.add(uid);
                                } else if (t.error instanceof MessageNoLongerExistsOnDevice) {
                                    // ignore.
                                } else {
                                    // rethrow any other error, because we want to get into "catch" clause to set status and log error.
                                    t.rethrowError();
                                }
                            }
                        } catch (Exception x) {
                            // A failure on one message is recorded and the loop moves on to the
                            // next.
                            recordError(status, x);
                        }

                        // Progress is reported before counting, so with 3 messages the listener
                        // sees 0/3, 1/3 and 2/3, then 3/3 from the call after the loop.
                        reportProgress(iteration, steps);
                        ++iteration;
                        log("  preloaded %s of %s", preloaded, total);
                        // PreloadProgress gets the same pre-increment count against total.
                        MailUtils.getService(PreloadProgress.class).onProgress(accountEmail, preloaded, total);
                        ++preloaded;
                    }
                }

                reportProgress(steps, steps);
            } catch (Exception x) {
                recordError(status, x);
            }

            try {
                // Deletion uses this task's own account email, not the group key, and runs after
                // the loop, so a failure here doesn't stop preloading.
                if (uidsToDelete.size() != 0)
                    store.deleteByEmailAndUids(accountEmail, uidsToDelete);
            } catch (Exception x) {
                recordError(status, x);
            }

            log("Task completed, _canceled = %s", isCancelled());
            log("Task completed, status.isCancelled = %s", status.cancelled);
            reportStatus(status);

        } finally {
            MailUtils.getService(PreloadProgress.class).onDone(accountEmail);
        }
    }

    /**
     * Breaks any cause cycle in the exception before it is tracked and stored.
     */
    private void recordError(TaskStatus status, Exception ex) {
        Exceptions.breakCauseCycle(ex);
        Track.it(ex);
        status.error = ex;
    }

    /**
     * Blocks the queue's worker thread until AccountOperation completes the content task; the
     * caller then inspects Task.error.
     */
    private Task fetchMessage(String account, String uid) throws Exception {
        Task task = MailTasks.getContentMarkRead(account, uid);
        TaskCompletion completion = new TaskCompletion();
        loader.execute(task, completion);
        return completion.waitForResult();
    }

    private List<PartialContentIds> loadMessageList() {
        OfflineMessagesWithoutContent accountsWithoutContent = MessagesWithoutContentRegistry.getMessagesFor(accountEmail);
        return accountsWithoutContent.getMessages();
    }

    /**
     * Does nothing when the task was created without a listener.
     */
    void reportStatus(TaskStatus state) {
        if (listener == null)
            return;
        listener.onLoaded(state);
    }

    void reportProgress(int current, int max) {
        if (listener == null)
            return;
        listener.onProgress(current, max);
    }

    /**
     * Skipped entirely when the Preload channel is disabled, so String.format never runs; each
     * line is prefixed with the account email.
     */
    private void log(String format, Object... args) {
        if (Track.isDisabled("Preload"))
            return;
        Track.me("Preload", "[%s] %s", accountEmail, String.format(format, args));
    }
}
