/*
 * Select-all checkbox handler; the dialog applies the checkbox's new state to every row and
 * refreshes the buttons.
 */
package com.elmelia.attachments2;

import android.view.View;

class SelectAllClickListener implements View.OnClickListener {

    final AttachmentsDialog owner;

    SelectAllClickListener(AttachmentsDialog attachmentsDialog) {
        owner = attachmentsDialog;
    }

    @Override
    public void onClick(View view) {
        owner.onSelectAllChanged();
    }
}
