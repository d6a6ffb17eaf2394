/*
 * On click, saves the account through the sent-mail preferences activity without updating the
 * browse state.
 */
package com.elmelia.preferences;

import android.view.View;

class SentMailPrefsUpdateClickListener implements View.OnClickListener {
	final SentMailPrefsActivity activity;

	SentMailPrefsUpdateClickListener(SentMailPrefsActivity __activity) {
		activity = __activity;
	}

	@Override
	public void onClick(View view) {
		activity.saveAccount();
	}
}
