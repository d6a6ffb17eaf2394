package com.elmelia.preferences;

import android.view.View;

/**
 * Click handler that forwards every click to the lock activity's initAppState, ignoring which view
 * was clicked.
 */
class LockPasswordClickListener implements View.OnClickListener {
	final LockPreferencesActivity activity;

	LockPasswordClickListener(LockPreferencesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		this.activity.initAppState();
	}
}
