/*
 * UI-thread task that hands one transfer result to the controller's onTransfer, which opens, saves
 * or tracks an error, depending on the result.
 */
package com.elmelia.attachments2;

import com.elmelia.download.DownloadResult;

class TransferNotifier implements Runnable {

    final TransferForwarder owner;
    private final AttachmentItem item;
    private final DownloadResult result;

    TransferNotifier(TransferForwarder forwarder, AttachmentItem e, DownloadResult downloadResult) {
        owner = forwarder;
        this.item = e;
        this.result = downloadResult;
    }

    @Override
    public void run() {
        // Uses item.item rather than result.attachment, so the controller republishes the exact
        // instance stored in the row.
        owner.owner.onTransfer(item.item, result);
    }
}
