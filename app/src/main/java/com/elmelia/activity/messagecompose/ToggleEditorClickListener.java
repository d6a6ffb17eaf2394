/*
 * Toggles the owner's editor toolbar on each click; the clicked view is not used.
 */
package com.elmelia.activity.messagecompose;

import android.view.View;

class ToggleEditorClickListener implements View.OnClickListener {
	final MessageComposeViews owner;

	ToggleEditorClickListener(MessageComposeViews owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		owner.toggleEditorToolbar();
	}
}
