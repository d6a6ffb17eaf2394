/*
 * On click, loads Preferences, copies the two check box states into it and saves the result.
 */
package com.elmelia.preferences;

import android.view.View;

class SwipeSaveClickListener implements View.OnClickListener {
	final SwipeSettingsActivity activity;

	SwipeSaveClickListener(SwipeSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Preferences preferences = Preferences.load();
		// checkBox1 feeds showFlagsColumn and checkBox2 feeds showSeenColumn, so swapping the
		// views would swap the two settings.
		preferences.showFlagsColumn = this.activity.views.checkBox1.isChecked();
		preferences.showSeenColumn = this.activity.views.checkBox2.isChecked();
		preferences.save();
	}
}
