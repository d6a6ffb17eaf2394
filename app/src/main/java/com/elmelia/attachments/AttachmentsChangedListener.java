/*
 * Refreshes the dialog's select-all box and save buttons whenever a ReadyListener change event
 * fires, as row checkbox clicks do.
 */
package com.elmelia.attachments;

import com.elmelia.activity.messageactivity.listeners.ReadyListener;

class AttachmentsChangedListener implements ReadyListener {
	final AttachmentsDialog owner;

	AttachmentsChangedListener(AttachmentsDialog owner) {
		this.owner = owner;
	}

	public void onChanged() {
		owner.refreshCheckState();
	}
}
