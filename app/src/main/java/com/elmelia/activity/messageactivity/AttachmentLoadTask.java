/*
 * Background task that finishes every attachment in the list, then hands the list and index to the
 * fragment's runAction. On failure it logs the exception and asks whether to reply without
 * attachments.
 */
package com.elmelia.activity.messageactivity;

import com.jalnetor.activity.ActivityCallback;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AlertUtils;
import com.jalnetor.commons.Defaults;
import com.elmelia.download.AttachmentUtils;

import java.util.List;

class AttachmentLoadTask extends com.elmelia.activity.messageactivity.BackgroundTask {
    private final List attachments;
    private final int index;
    final MessageFragment fragment;

    AttachmentLoadTask(MessageFragment aFragment, ActivityCallback aContext, List aAttachments, int aIndex) {
        super(aContext);
        fragment = aFragment;
        attachments = aAttachments;
        index = aIndex;
    }

    @Override
    protected void doInBackground() throws Exception {
        AttachmentUtils.finishAll(attachments);
    }

    @Override
    protected void prepare() throws Exception {
        fragment.runAction(index, attachments);
    }

    @Override
    protected void onError(Exception e) {
        Track.it(e);
        // Confirming runs a ReloadRunnable built from this task and the same index; declining runs
        // Defaults.EMPTY_RUNNABLE.
        final ReloadRunnable noAttachment = new ReloadRunnable(this, index);
        AlertUtils.showConfirm(fragment.getActivityContext(), "Can't load attachments or embedded images.", "Would you like to reply without them?", noAttachment, Defaults.EMPTY_RUNNABLE);
    }

    /**
     * Under TaskRunner, an exception from prepare reaches onError and this still runs, so the
     * progress dialog is hidden whether loading succeeded or failed.
     */
    @Override
    protected void onComplete() {
        fragment.hideProgressDialog();
    }
}
