/*
 * Passes on only the successful transfer results for rows the controller holds, posting an
 * OpenNotifier to the UI thread for each.
 */
package com.elmelia.attachments2;

import com.elmelia.download.DownloadResult;
import com.elmelia.download.ResultListener;

class OpenStateListener implements ResultListener {

    final AttachmentController owner;

    OpenStateListener(AttachmentController controller) {
        owner = controller;
    }

    @Override
    public void onResult(DownloadResult result) {
        // hasItem runs on the delivering thread, before the post.
        if (owner.hasItem(result.attachment) && result.error == null)
            owner.runOnUi(new OpenNotifier(this, result));
    }
}
