/*
 * Maps the dialog's two save actions to saveAttachments: onSave saves straight to the stored or
 * default folder, and onSaveAs first asks for a folder through the picker.
 */
package com.elmelia.activity.messageactivity;

import java.util.List;

import com.elmelia.activity.messageactivity.listeners.ItemsListener;
import com.elmelia.attachments.AttachmentEntry;

class SaveAllListener implements ItemsListener {
	final MessageAttachmentController owner;

    SaveAllListener(MessageAttachmentController owner) {
		this.owner = owner;
	}

	@Override
    public void onSave(List<AttachmentEntry> entries) {
		owner.saveAttachments(entries, false);
	}

	@Override
    public void onSaveAs(List<AttachmentEntry> entries) {
		owner.saveAttachments(entries, true);
	}

}
