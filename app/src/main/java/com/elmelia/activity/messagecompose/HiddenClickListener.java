/*
 * Forwards any click on its view to the owner's onHidden handler and does nothing else.
 */
package com.elmelia.activity.messagecompose;

import android.view.View;

class HiddenClickListener implements View.OnClickListener {
	final MessageComposeViews owner;

	HiddenClickListener(MessageComposeViews owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.onHidden();
	}
}
