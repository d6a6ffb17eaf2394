/*
 * On any click, calls save and then close on SentMailPrefsActivity, in that order.
 */
package com.elmelia.preferences;

import android.view.View;

class SentMailSaveClickListener implements View.OnClickListener {
	private final SentMailPrefsActivity activity;

	SentMailSaveClickListener( SentMailPrefsActivity a ) {
		activity = a;
	}

	public void onClick( View v ) {
		activity.save();
		activity.close();
	}
}
