/*
 * Forwards any click to SentMailPrefsActivity.onActionClicked without passing on which view was
 * clicked.
 */
package com.elmelia.preferences;

import android.view.View;

class SentMailActionClickListener implements View.OnClickListener {
	private final SentMailPrefsActivity activity;

	SentMailActionClickListener( SentMailPrefsActivity a ) {
		activity = a;
	}

	public void onClick( View v ) {
		activity.onActionClicked();
	}
}
