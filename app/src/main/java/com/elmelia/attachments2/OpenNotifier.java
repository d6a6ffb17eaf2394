/*
 * UI-thread task that sets an attachment's download progress to indeterminate once the attachment
 * is detached; Progress.getPercent then reports 100.
 */
package com.elmelia.attachments2;

import com.elmelia.download.DownloadResult;

class OpenNotifier implements Runnable {

    final OpenStateListener owner;
    private final DownloadResult result;

    OpenNotifier(OpenStateListener listener, DownloadResult downloadResult) {
        owner = listener;
        this.result = downloadResult;
    }

    @Override
    public void run() {
        // Checked when the task runs, not when it was posted. If the attachment is still not
        // detached, nothing changes.
        if (result.attachment.isDetached())
            owner.owner.setDownloadProgress(result.attachment, new Progress(true));
    }
}
