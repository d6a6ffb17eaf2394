/*
 * Click handler that forwards every click to the lock activity's initTheme, ignoring the clicked
 * view.
 */
package com.elmelia.preferences;

import android.view.View;

class LockTimeoutClickListener implements View.OnClickListener {
	final LockPreferencesActivity activity;

	LockTimeoutClickListener(LockPreferencesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		this.activity.initTheme();
	}
}
