/*
 * Forwards any click to SynchronizationPreferencesActivity.onOptionClicked. The clicked view is
 * not passed on.
 */
package com.elmelia.preferences;

import android.view.View;

class SyncOptionClickListener implements View.OnClickListener {
	final SynchronizationPreferencesActivity activity;

	SyncOptionClickListener( SynchronizationPreferencesActivity activity ) {
		this.activity = activity;
	}

	@Override
	public void onClick( View v ) {
		this.activity.onOptionClicked();
	}
}
