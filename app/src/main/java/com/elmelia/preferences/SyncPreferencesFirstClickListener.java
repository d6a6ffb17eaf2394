/*
 * On click, tells the synchronization preferences activity to save and finish.
 */
package com.elmelia.preferences;

import android.view.View;

class SyncPreferencesFirstClickListener implements android.view.View.OnClickListener {
	final SynchronizationPreferencesActivity activity;

	SyncPreferencesFirstClickListener(SynchronizationPreferencesActivity __activity) {
		activity = __activity;
	}

	@Override
	public void onClick(View v) {
		activity.saveAndFinish();
	}
}
