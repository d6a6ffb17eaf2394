/*
 * On each click, enables the days field only while the limit box is checked and saves that checked
 * state as limitDaysToPreload in the selected account's preferences.
 */
package com.elmelia.preferences;

import android.view.View;

class LimitDaysClickListener implements View.OnClickListener {
	final PreloadAndIndexPreferencesActivity activity;

	LimitDaysClickListener(PreloadAndIndexPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        boolean isChecked = activity.views.limitCheckBox.isChecked();
        activity.views.daysEditText.setEnabled(isChecked);
        AccountPreferences prefs = AccountPreferences.load(activity
                .getSelectedAccount());
        prefs.limitDaysToPreload = isChecked;
        prefs.save();
    }
}
