/*
 * Any change of the checked radio button saves the activity's account settings; which button was
 * checked is not read here.
 */
package com.elmelia.preferences;

import android.widget.RadioGroup;

class PreloadModeChangeListener implements RadioGroup.OnCheckedChangeListener {
	final PreloadAndIndexPreferencesActivity activity;

	PreloadModeChangeListener(PreloadAndIndexPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        activity.saveAccountSettings();
    }
}
