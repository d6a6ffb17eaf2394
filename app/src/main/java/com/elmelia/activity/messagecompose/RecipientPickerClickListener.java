/*
 * Opens the owner's recipient picker for the row given at construction, so each row needs its own
 * listener instance.
 */
package com.elmelia.activity.messagecompose;

import android.view.View;

class RecipientPickerClickListener implements View.OnClickListener {
	private final RecipientRow row;
	final MessageComposeViews owner;

	RecipientPickerClickListener(MessageComposeViews owner, RecipientRow row) {
		this.owner = owner;
		this.row = row;
	}

	@Override
	public void onClick(View v) {
		owner.showRecipientPicker(row);
	}
}
