/*
 * On click, asks the sent-mail preferences activity to browse the sent folder.
 */
package com.elmelia.preferences;

import android.view.View;

class SentMailPrefsResetClickListener implements View.OnClickListener {
	final SentMailPrefsActivity activity;

	SentMailPrefsResetClickListener(SentMailPrefsActivity __activity) {
		activity = __activity;
	}

	@Override
	public void onClick(View view) {
		activity.browseSentFolder();
	}
}
