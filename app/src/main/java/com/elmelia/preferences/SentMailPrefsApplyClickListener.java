/*
 * On click, has the activity update its browse state and then save the account, in that order.
 */
package com.elmelia.preferences;

import android.view.View;

class SentMailPrefsApplyClickListener implements View.OnClickListener {
	final SentMailPrefsActivity activity;

	SentMailPrefsApplyClickListener(SentMailPrefsActivity __activity) {
		activity = __activity;
	}

	@Override
	public void onClick(View view) {
		activity.updateBrowseState();
		activity.saveAccount();
	}
}
