/*
 * UI-thread task that replays one download-progress event into the controller.
 */
package com.elmelia.attachments2;

class ProgressNotifier implements Runnable {

    final ProgressForwarder owner;
    private final AttachmentItem item;
    private final long downloaded;
    private final long total;

    ProgressNotifier(ProgressForwarder forwarder, AttachmentItem e, long downloaded, long total) {
        owner = forwarder;
        this.item = e;
        this.downloaded = downloaded;
        this.total = total;
    }

    @Override
    public void run() {
        // item.item is the instance stored in the row, which indexOf in notifyItemChanged matches
        // by identity.
        owner.owner.onDownloadProgress(item.item, downloaded, total);
    }
}
