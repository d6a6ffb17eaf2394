/*
 * Runnable that AttachmentLoadTask posts to the UI thread to hand a load failure, with its
 * exception, to the callback's onError.
 */
package com.elmelia.attachments;

class FailureCallbackTask implements Runnable {
    final AttachmentLoadTask opener;
    private final LoadCallback callback;
    private final Exception e;

    FailureCallbackTask(AttachmentLoadTask opener, LoadCallback callback, Exception e) {
        this.opener = opener;
        this.callback = callback;
        this.e = e;
    }

    @Override
    public void run() {
        callback.onError(e);
    }
}
