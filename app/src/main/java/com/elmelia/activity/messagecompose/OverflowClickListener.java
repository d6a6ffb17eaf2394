/*
 * Opens the owner's insert menu anchored to the owner's overflow button, whichever view was
 * actually clicked.
 */
package com.elmelia.activity.messagecompose;

import android.view.View;

class OverflowClickListener implements View.OnClickListener {
	final MessageComposeViews owner;

	OverflowClickListener(MessageComposeViews owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.showInsertMenu(owner.overflowButton);
	}
}
