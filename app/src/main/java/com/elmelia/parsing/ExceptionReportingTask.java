/*
 * Initialises the index files, then reports through the default action: a fixed message on
 * success, or the chain of error messages after the exception is tracked.
 */
package com.elmelia.parsing;

import com.jalnetor.activity.ActivityCallback;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.Exceptions;
import com.elmelia.Strings;
import com.elmelia.contentcache.IndexFiles;

class ExceptionReportingTask implements Runnable {
    private final ActivityCallback activityRef;

    ExceptionReportingTask(ActivityCallback activityRef) {
        this.activityRef = activityRef;
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            IndexFiles.init();
            MailUtils.runDefaultAction(this.activityRef, Strings.getMessage());
        } catch (Exception ex) {
            Track.it(ex);
            MailUtils.runDefaultAction(this.activityRef, Exceptions.getErrorMessageChain(ex));
        } finally {
            // Runs on success and failure alike, so the shared cleanupRunning flag is cleared even
            // if the default action itself throws.
            MailUtils.cleanupRunning.value = false;
        }
    }
}
