/*
 * Applies a row checkbox click to the shared selection, then fires ReadyListener so the dialog
 * refreshes its select-all box and buttons. The click has already toggled the box, so isChecked
 * gives the new state.
 */
package com.elmelia.attachments;

import android.view.View;
import android.view.View.OnClickListener;

import com.elmelia.activity.messageactivity.listeners.ReadyListener;

class ItemCheckListener implements OnClickListener {
	final AttachmentsAdapter owner;
	private final AttachmentViewHolder views;
	private final AttachmentEntry entry;

	ItemCheckListener(AttachmentsAdapter owner, AttachmentViewHolder outgoingViewHolder, AttachmentEntry entry) {
		this.owner = owner;
		this.views = outgoingViewHolder;
		this.entry = entry;
	}

	public void onClick(View v) {
		if (views.checkBox.isChecked()) {
			owner.selection.add(entry);
		} else {
			owner.selection.remove(entry);
		}
		owner.eventManager.fire(ReadyListener.class).onChanged();
	}
}
