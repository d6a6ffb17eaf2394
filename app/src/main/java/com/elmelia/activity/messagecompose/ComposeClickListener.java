/*
 * Click handler that only calls the activity's showComposeOptions, whatever view was clicked.
 */
package com.elmelia.activity.messagecompose;

import android.view.View;

class ComposeClickListener implements View.OnClickListener {
	final MessageComposeActivity owner;

	ComposeClickListener(MessageComposeActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.showComposeOptions();
	}
}
