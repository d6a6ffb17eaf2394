/*
 * Serves CleanupCallbacks requests from the EventBus by running CleanupTask instances on one
 * lazily created CleanupTaskQueue. A foreground request submits a task carrying the caller's
 * callback, which cancels any waiting or running cleanup, and returns that task. A background
 * request enqueues a callback-less task for each IMAP or POP3 account and cancels only waiting
 * tasks. The handler is registered in the constructor, so the controller is live once it is built.
 */
package com.elmelia.contentcache;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.AccountTypes;
import com.elmelia.checks.MailUtils;
import com.elmelia.eventing.EventBus2;
import com.elmelia.models.AccountManager2;
import com.elmelia.models.AccountRecord;

public class ContentCleanupController {
    private EventBus2 events = new EventBus2();
    private CleanupTaskQueue cleanupQueue;

    private EventBus registry = ServiceLocator.getService(EventBus.class);

    public ContentCleanupController() {
        Track.it("ContentCleanupController.ctor", "Dev");
        registerListeners();
    }

    private CleanupTask newTask(PreloadCallback callback) {
        return new CleanupTask(callback);
    }

    private void registerListeners() {
        registry.register(events, new CleanupCallbacks() {
            @Override
            public QueuedTask scheduleForeground(PreloadCallback callback) {
                return ContentCleanupController.this.scheduleForeground(callback);
            }

            @Override
            public void scheduleBackground() {
                ContentCleanupController.this.scheduleBackground();
            }
        });
    }

    /**
     * Synchronized so that concurrent first requests create a single queue and wake a single
     * worker.
     */
    synchronized private CleanupTaskQueue getQueue() {
        if (cleanupQueue == null) {
            cleanupQueue = new CleanupTaskQueue();
            cleanupQueue.wakeUp();
        }
        return cleanupQueue;
    }

    protected CleanupTask scheduleForeground(PreloadCallback callback) {
        Track.it("onScheduleForeground", "Cleanup");

        CleanupTaskQueue q = getQueue();
        CleanupTask task = newTask(callback);
        q.submit(task);
        return task;
    }

    protected void scheduleBackground() {
        Track.it("onScheduleInBackground", "Cleanup");

        AccountManager2 accounts = ServiceLocator.getService(AccountManager2.class);
        // Each enqueue drains earlier waiting tasks, so with three matching accounts only the last
        // task is still waiting after the loop. The tasks carry no account and load the global
        // preferences.
        for (AccountRecord account : accounts.listAll()) {
            String protocol = MailUtils.encodeText(account.email);
            if (AccountTypes.imapProtocol.equals(protocol) || AccountTypes.pop3Protocol.equals(protocol)) {
                CleanupTask task = newTask(null);
                getQueue().enqueue(task);
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Track.it("ContentCleanupController.finalize", "Dev");
    }
}
