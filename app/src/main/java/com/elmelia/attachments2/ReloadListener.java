/*
 * On a refresh event, brings the dialog's select-all checkbox and save buttons back in line with
 * the adapter's selection.
 */
package com.elmelia.attachments2;

import com.elmelia.activity.messageactivity.listeners.RefreshListener;

class ReloadListener implements RefreshListener {

    final AttachmentsDialog owner;

    ReloadListener(AttachmentsDialog attachmentsDialog) {
        owner = attachmentsDialog;
    }

    @Override
    public void onRefresh() {
        owner.updateSelectAll();
    }
}
