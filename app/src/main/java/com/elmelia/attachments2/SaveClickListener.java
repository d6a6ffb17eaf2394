/*
 * Save button handler that delegates to saveSelected, which publishes the selected rows via
 * ListListener.onAdded.
 */
package com.elmelia.attachments2;

import android.view.View;

class SaveClickListener implements View.OnClickListener {

    final AttachmentsDialog owner;

    SaveClickListener(AttachmentsDialog attachmentsDialog) {
        owner = attachmentsDialog;
    }

    @Override
    public void onClick(View view) {
        owner.saveSelected();
    }
}
