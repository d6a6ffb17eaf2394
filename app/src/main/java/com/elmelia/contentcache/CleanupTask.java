/*
 * Runs one cleanup pass on the queue's worker thread. It loads Preferences, deletes content and
 * sent mail older than their configured day counts, signals Listener subscribers through the
 * EventBus, and then reports a TaskStatus. An exception is caught and stored in the status, so the
 * callback, when present, is still called after a failure.
 */
package com.elmelia.contentcache;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.utils.DateUtils;
import com.elmelia.preferences.Preferences;
import com.elmelia.second.Listener;

import java.util.Date;

public class CleanupTask extends QueuedTask {

    private OldMailCleaner cleaner;
    private PreloadCallback callback;

    private EventBus registry;

    public CleanupTask(PreloadCallback callback) {
        this.callback = callback;
        cleaner = ServiceLocator.getService(OldMailCleaner.class);
        registry = ServiceLocator.getService(EventBus.class);
    }

    @Override
    public void start() {
        cleanup();
    }

    public void cleanContent(Preferences prefs) {
        if (prefs.deleteContent) {
            // The cutoff is the date that many days before now; with daysToKeepContent of 30,
            // content dated before 30 days ago is removed.
            Date date = DateUtils.certainDaysEarlier(prefs.daysToKeepContent);
            cleaner.deleteOldContent(date);
        }
    }

    public void cleanSentMail(Preferences prefs) {
        if (prefs.deleteSentMail) {
            Date date = DateUtils.certainDaysEarlier(prefs.daysToKeepSentMail);
            cleaner.deleteOldSentMail(date);
        }
    }

    public void cleanup() {
        TaskStatus status = new TaskStatus();
        try {
            Preferences preferences = Preferences.load();

            cleanContent(preferences);
            cleanSentMail(preferences);

            Listener listener = registry.getProxy(Listener.class);
            listener.onEvent();

        } catch (Exception e) {
            status.error = e;
            Track.it(e);
        }

        // Read after the work is done, so it reflects a cancel requested at any point during the
        // run; cleanup itself does not stop early.
        status.cancelled = this.isCancelled();

        if (callback != null) {
            callback.onResult(status);
        }
    }
}
