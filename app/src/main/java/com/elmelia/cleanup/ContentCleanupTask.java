/*
 * Deletes old cached content and old sent mail according to the user's preferences, then announces
 * the cleanup through ContentCleanedListener and reports a TaskStatus to an optional
 * PreloadCallback.
 */
package com.elmelia.cleanup;

import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.DateUtils2;
import com.elmelia.contentcache.OldMailCleaner;
import com.elmelia.preferences.Preferences;
import com.elmelia.second.ContentCleanedListener;

import java.util.Date;

public class ContentCleanupTask extends CancelableTask {
    private PreloadCallback listener;
    private OldMailCleaner cleaner;
    private EventDispatcher scheduler;

    public ContentCleanupTask(PreloadCallback listener) {
        this.listener = listener;
        cleaner = ServiceLocator.get(OldMailCleaner.class);
        scheduler = ServiceLocator.get(EventDispatcher.class);
    }

    @Override
    public void run() {
        cleanup();
    }

    public void cleanup() {
        TaskStatus status = new TaskStatus();

        // An exception in any step skips the remaining steps, including the ContentCleanedListener
        // dispatch, and is stored in status.
        try {
            Preferences pc = Preferences.loadCopy();
            cleanContent(pc);
            cleanSentMail(pc);

            scheduler.dispatch(ContentCleanedListener.class).onContentCleaned();
        } catch (Exception ex) {
            status.error = ex;
            Track.it(ex);
        }

        // Cancellation is not checked between steps; it is only recorded here for the listener.
        status.cancelled = isCancelled();

        if (listener != null) {
            listener.onLoaded(status);
        }
    }

    public void cleanContent(Preferences pc) {
        // Each kind of cleanup runs only when its preference flag is on; the cutoff comes from the
        // matching days-to-keep setting through DateUtils2.daysAgo.
        if (pc.deleteContent) {
            Date maxDate = DateUtils2.daysAgo(pc.daysToKeepContent);
            cleaner.deleteOldContent(maxDate);
        }
    }

    public void cleanSentMail(Preferences pc) {
        if (pc.deleteSentMail) {
            Date maxDate = DateUtils2.daysAgo(pc.daysToKeepSentMail);
            cleaner.deleteOldSentMail(maxDate);
        }
    }

}
