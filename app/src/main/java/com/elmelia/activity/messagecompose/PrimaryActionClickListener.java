/*
 * Click listener that sends every click to the activity's handlePrimaryClick, ignoring which view
 * was clicked.
 */
package com.elmelia.activity.messagecompose;

import android.view.View;

class PrimaryActionClickListener implements View.OnClickListener {
	final MessageComposeActivity activity;

	PrimaryActionClickListener(MessageComposeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.handlePrimaryClick();
	}
}
