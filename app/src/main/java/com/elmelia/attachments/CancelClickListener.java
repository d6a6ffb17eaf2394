/*
 * Handles a row's cancel button: records a tracking call, then sends that row's entry to
 * EntryListener subscribers on the adapter's event manager.
 */
package com.elmelia.attachments;

import android.view.View;
import android.view.View.OnClickListener;

import com.jalnetor.commons.diagnostic.Track;

class CancelClickListener implements OnClickListener {
	final AttachmentsAdapter owner;
	private final AttachmentEntry entry;

	CancelClickListener(AttachmentsAdapter owner, AttachmentEntry entry) {
		this.owner = owner;
		this.entry = entry;
	}

	public void onClick(View v) {
		Track.it("Adapter, onCancel", "Download");
		owner.eventManager.fire(EntryListener.class).onEntry(entry);
	}
}
