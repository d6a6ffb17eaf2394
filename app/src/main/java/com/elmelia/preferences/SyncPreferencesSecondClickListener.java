/*
 * On click, tells the synchronization preferences activity to cancel.
 */
package com.elmelia.preferences;

import android.view.View;

class SyncPreferencesSecondClickListener implements android.view.View.OnClickListener {
	final SynchronizationPreferencesActivity activity;

	SyncPreferencesSecondClickListener(SynchronizationPreferencesActivity __activity) {
		activity = __activity;
	}

	@Override
	public void onClick(View v) {
		activity.cancel();
	}
}
