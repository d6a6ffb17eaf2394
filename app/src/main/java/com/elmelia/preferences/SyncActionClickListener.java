/*
 * Forwards any click to SynchronizationPreferencesActivity.onActionClicked without passing on
 * which view was clicked.
 */
package com.elmelia.preferences;

import android.view.View;

class SyncActionClickListener implements View.OnClickListener {
	final SynchronizationPreferencesActivity activity;

	SyncActionClickListener( SynchronizationPreferencesActivity activity ) {
		this.activity = activity;
	}

	@Override
	public void onClick( View v ) {
		this.activity.onActionClicked();
	}
}
