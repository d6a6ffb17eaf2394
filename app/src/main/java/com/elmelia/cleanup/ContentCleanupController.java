/*
 * Schedules content cleanup on one lazily created ContentCleanupQueue. The constructor registers a
 * ContentCleanupListener with the EventDispatcher, which routes PreloadSession.open to
 * scheduleForeground and close to scheduleInBackground. Foreground requests replace everything
 * queued or running with one task that reports to the caller's PreloadCallback; background
 * requests enqueue tasks that report to no one.
 */
package com.elmelia.cleanup;

import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.ProtocolTypes;
import com.elmelia.eventing.EventBus2;
import com.elmelia.mailparse.MailUtils;
import com.elmelia.models.Account;
import com.elmelia.models.AccountsCache;

public class ContentCleanupController {

    private EventBus2 eventBus;
    private EventDispatcher scheduler;
    private ContentCleanupQueue foregroundQueue;

    public ContentCleanupController() {
        eventBus = new EventBus2();
        scheduler = ServiceLocator.get(EventDispatcher.class);
        Track.it("ContentCleanupController.ctor", "Dev");
        subscribe();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Track.it("ContentCleanupController.finalize", "Dev");
    }

    private void subscribe() {
        scheduler.register(eventBus, new ContentCleanupListener(this));
    }

    /**
     * Returns the queued task so the caller can await or cancel it.
     */
    protected ContentCleanupTask scheduleForeground(PreloadCallback listener) {
        Track.it("onScheduleForeground", "Cleanup");
        ContentCleanupQueue queue = getForegroundQueue();
        ContentCleanupTask task = newTask(listener);
        queue.replaceWith(task);
        return task;
    }

    protected void scheduleInBackground() {
        Track.it("onScheduleInBackground", "Cleanup");
        for (Account account : ServiceLocator.get(AccountsCache.class).getEnabledAccounts()) {
            // one cleanup task per enabled IMAP or POP3 account
            String displayName = MailUtils.getDisplayNameOf(account.email);
            if (!ProtocolTypes.imapProtocol.equals(displayName)
                && !ProtocolTypes.pop3Protocol.equals(displayName)) {
                continue;
            }
            // A null listener means the task reports its status to nobody; enqueue cancels any
            // tasks still waiting before adding this one.
            getForegroundQueue().enqueue(newTask(null));
        }
    }

    /**
     * Synchronized so concurrent callers create and start only one queue and one worker thread.
     */
    private synchronized ContentCleanupQueue getForegroundQueue() {
        if (foregroundQueue == null) {
            foregroundQueue = new ContentCleanupQueue();
            foregroundQueue.start();
        }
        return foregroundQueue;
    }

    private ContentCleanupTask newTask(PreloadCallback listener) {
        return new ContentCleanupTask(listener);
    }
}
