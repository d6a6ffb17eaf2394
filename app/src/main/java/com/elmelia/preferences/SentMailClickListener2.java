/*
 * Closes SentMailPrefsActivity on any click, without calling save first.
 */
package com.elmelia.preferences;

import android.view.View;

class SentMailClickListener2 implements View.OnClickListener {
	private final SentMailPrefsActivity activity;

	SentMailClickListener2( SentMailPrefsActivity a ) {
		activity = a;
	}

	public void onClick( View v ) {
		activity.close();
	}
}
