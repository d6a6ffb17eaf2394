/*
 * Routes transfer results for known rows to the controller. onTransferIgnored is called at once on
 * the delivering thread, then a TransferNotifier posts onTransfer to the UI thread.
 */
package com.elmelia.attachments2;

import com.elmelia.download.DownloadResult;
import com.elmelia.download.ResultListener;

class TransferForwarder implements ResultListener {

    final AttachmentController owner;

    TransferForwarder(AttachmentController controller) {
        owner = controller;
    }

    @Override
    public void onResult(DownloadResult result) {
        AttachmentItem item = owner.findItem(result.attachment);
        // Results for attachments with no row are dropped before either call.
        if (item != null) {
            owner.onTransferIgnored(item.item, result);
            owner.runOnUi(new TransferNotifier(this, item, result));
        }
    }
}
