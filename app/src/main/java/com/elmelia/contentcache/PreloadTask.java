/*
 * Fetches, one at a time, the messages the registry lists for an account, reporting progress and a
 * final status to the listener. Each fetch is submitted through ServiceFacade and waited for.
 * Messages the server no longer has are collected and marked invalid in the message store at the
 * end. Index listeners are told when the account starts and ends, and the end notice is sent even
 * if the task throws.
 */
package com.elmelia.contentcache;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.CommandFactory;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.ExceptionUtils2;
import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.Task;
import com.elmelia.TaskQueue;
import com.elmelia.callbacks.PartialMessageStore;
import com.elmelia.callbacks.PartialMessageStore.EmailUidPair;
import com.elmelia.dispatch.ServiceFacade;
import com.elmelia.exceptions.MessageNoLongerExistsOnDevice;
import com.elmelia.exceptions.MessageNotFoundOnServerException;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.PreloaderRegistry;
import com.elmelia.sync.KeyFunc;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.mail.MessageRemovedException;

public class PreloadTask extends QueuedTask {

    private String accountEmail;

    private PreloadCallback listener;

    private PartialMessageStore repository;

    private ServiceFacade loader;

    public PreloadTask(String accountEmail, PreloadCallback listener) {
        this.accountEmail = accountEmail;
        this.listener = listener;
        this.repository = ServiceLocator.getService(PartialMessageStore.class);
        this.loader = new ServiceFacade(accountEmail);
    }

    /**
     * Blocks until the facade delivers its result into the queue, so the items of an account are
     * fetched strictly one after another.
     */
    private Task fetchMessage(String uid, String email) throws Exception {
        Task task = CommandFactory.contentWithFlag(uid, email);
        TaskQueue queue = new TaskQueue();
        loader.addTask(task, queue::onResult);
        return queue.take();
    }

    /**
     * Overwrites any earlier error, so the final status carries only the latest failure.
     */
    private void recordError(TaskStatus status, Exception e) {
        Track.it(e);
        status.error = e;
    }

    private void logPreload(String format, Object... args) {
        if (!Track.isDisabled("Preload")) {
            Track.me("Preload", "[%s] %s", accountEmail, String.format(format, args));
        }
    }

    private List<EmailUidPair> listPreloadItems() {
        return PreloaderRegistry.forAccount(accountEmail).getMessages();
    }

    @Override
    public void start() {
        AppHelper.getService(IndexEventListener.class).onAccountStart(accountEmail);
        try {
            PreloadStats status = new PreloadStats();

            ArrayList<String> missingMessages = new ArrayList<String>();
            try {
                List<EmailUidPair> items = listPreloadItems();
                int totalItems = CommonHelpers.sizeOf(items);
                int currentItem = 0;

                Map<String, List<EmailUidPair>> groups = CollectionUtils.groupBy(items, new KeyFunc<EmailUidPair>() {
                    @Override
                    public String keyOf(EmailUidPair pair) {
                        return pair.uid;
                    }
                });

                logPreload("To be preloaded: %s", CommonHelpers.sizeOf(items));
                for (String uid : groups.keySet()) {
                    logPreload("  %s: %s", uid, CommonHelpers.sizeOf(groups.get(uid)));
                }

                int itemCount = items.size();
                int processedItems = 0;
                // The break at the cancel check leaves only the current uid's loop, but each later
                // group hits the same check on its first pair, so no further fetch starts.
                for (String uid : groups.keySet()) {
                    List<EmailUidPair> pairs = groups.get(uid);
                    for (EmailUidPair pair : pairs) {
                        String email = pair.email;
                        if (isCancelled()) {
                            logPreload("status.isCancelled = true");
                            status.cancelled = true;
                            break;
                        }

                        try {
                            Task task = fetchMessage(uid, email);
                            // A result error is sorted rather than thrown at once. Messages
                            // missing on the server or removed are queued for invalidation,
                            // messages already gone on the device are ignored, and anything else
                            // is rethrown into the catch below and recorded.
                            if (task.error != null) {
                                if (task.error instanceof MessageNotFoundOnServerException) {
                                    missingMessages.add(email);
                                } else if (task.error instanceof MessageRemovedException) {
                                    missingMessages.add(email);
                                } else if (task.error instanceof MessageNoLongerExistsOnDevice) {
                                    // Already gone locally; nothing to do.
                                } else {
                                    task.rethrowError();
                                }
                            } else {
                                status.preloadedCount++;
                            }
                        } catch (Exception e) {
                            recordError(status, e);
                        }

                        // Progress is reported with the count before incrementing, then once more
                        // as max of max: for three items the listener sees 0, 1 and 2 of 3, then 3
                        // of 3.
                        reportProgress(processedItems++, itemCount);
                        logPreload("  preloaded %s of %s", currentItem, totalItems);
                        AppHelper.getService(IndexEventListener.class).onProgress(accountEmail, currentItem, totalItems);
                        currentItem++;
                    }
                }
                reportProgress(itemCount, itemCount);
            } catch (Exception e) {
                recordError(status, e);
            }
            // Invalidation has its own try, so a store failure is recorded and reportResult still
            // runs, just as it does after any failure in the loop above.
            try {
                if (missingMessages.size() != 0) {
                    repository.markInvalidAll(accountEmail, missingMessages);
                }
            } catch (Exception e) {
                recordError(status, e);
            }

            logPreload("Task completed, _canceled = %s", isCancelled());
            logPreload("Task completed, status.isCancelled = %s", status.cancelled);

            reportResult(status);
        } finally {
            AppHelper.getService(IndexEventListener.class).onAccountEnd(accountEmail);
        }
    }

    void reportProgress(int current, int max) {
        if (listener != null) {
            listener.onProgress(current, max);
        }
    }

    void reportResult(TaskStatus status) {
        if (listener != null) {
            listener.onResult(status);
        }
    }

    /**
     * Runs the base behaviour, then reports a cancelled status to the listener.
     */
    @Override
    public synchronized void cachedFiles() {
        super.cachedFiles();
        reportResult(TaskStatus.cancelledStatus());
    }

}
