package com.elmelia.preferences;

import android.view.View;

/**
 * Click handler that forwards every click to the lock activity's themeHolder, ignoring which view
 * was clicked.
 */
class LockPreferenceClickListener implements View.OnClickListener {
	final LockPreferencesActivity activity;

	LockPreferenceClickListener(LockPreferencesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		this.activity.themeHolder();
	}
}
