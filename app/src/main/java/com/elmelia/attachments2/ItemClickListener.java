/*
 * Turns a tap on the list into an open request for the row at that position.
 */
package com.elmelia.attachments2;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {

    final AttachmentsDialog owner;

    ItemClickListener(AttachmentsDialog attachmentsDialog) {
        owner = attachmentsDialog;
    }

    @Override
    public void onItemClick(AdapterView<?> view, View itemView, int position, long id) {
        // The position indexes the dialog's attachments list, which is the same list handed to the
        // adapter in onCreate.
        AttachmentItem attachmentItem = owner.attachments.get(position);
        owner.sendOpen(attachmentItem);
    }
}
