package com.elmelia.attachments;

class SuccessCallbackTask implements Runnable {
    final AttachmentLoadTask opener;
    private final LoadCallback callback;

    SuccessCallbackTask(AttachmentLoadTask opener, LoadCallback callback) {
        this.opener = opener;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Runs on the UI thread once prepareUri returned without throwing.
        callback.onSuccess();
    }
}
