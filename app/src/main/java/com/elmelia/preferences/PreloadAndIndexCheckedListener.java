/*
 * Forwards every radio-group selection change to PreloadAndIndexPreferencesActivity.onModeChanged
 * and ignores which group or button changed.
 */
package com.elmelia.preferences;

import android.widget.RadioGroup;

class PreloadAndIndexCheckedListener implements RadioGroup.OnCheckedChangeListener {
	private final PreloadAndIndexPreferencesActivity activity;

	PreloadAndIndexCheckedListener( PreloadAndIndexPreferencesActivity a ) {
		activity = a;
	}

	public void onCheckedChanged( RadioGroup group, int checkedId ) {
		activity.onModeChanged();
	}
}
