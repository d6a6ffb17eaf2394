/*
 * Save-as button handler that delegates to the dialog's saveSelectedAs, which publishes the
 * selected rows through ListListener.
 */
package com.elmelia.attachments2;

import android.view.View;

class SaveAsClickListener implements View.OnClickListener {

    final AttachmentsDialog owner;

    SaveAsClickListener(AttachmentsDialog attachmentsDialog) {
        owner = attachmentsDialog;
    }

    @Override
    public void onClick(View view) {
        owner.saveSelectedAs();
    }
}
