/*
 * Forwards Save button clicks to the dialog, which fires onSave with the selected entries.
 */
package com.elmelia.attachments;

import android.view.View;
import android.view.View.OnClickListener;

class SaveClickListener implements OnClickListener {
	final AttachmentsDialog owner;

	SaveClickListener(AttachmentsDialog owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		owner.fireSave();
	}
}
