/*
 * Forwards each progress value, wrapped in a ProgressRunnable with this listener, to the
 * activity's runOnUi instead of acting on it here.
 */
package com.elmelia.mbox;

import com.jalnetor.commons.io.OnCopyProgress;

class ImportProgressListener implements OnCopyProgress {
    final MboxImportActivity activity;

    ImportProgressListener(MboxImportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(int percents) {
        this.activity.runOnUi(new ProgressRunnable(this, percents));
    }
}
