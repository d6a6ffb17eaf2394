/*
 * Forwards select-all box clicks to the dialog, which applies the box's state to every entry.
 */
package com.elmelia.attachments;

import android.view.View;
import android.view.View.OnClickListener;

class SelectAllClickListener implements OnClickListener {
	final AttachmentsDialog owner;

	SelectAllClickListener(AttachmentsDialog owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		owner.onSelectAllClicked();
	}
}
