/*
 * When a spinner item is selected, reloads the activity's account settings into the screen; an
 * empty selection does nothing.
 */
package com.elmelia.preferences;

import android.view.View;
import android.widget.AdapterView;

class PreloadSpinnerListener implements AdapterView.OnItemSelectedListener {
	final PreloadAndIndexPreferencesActivity activity;

	PreloadSpinnerListener(PreloadAndIndexPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        // The order matters: listeners come off before loadAccountSettings and are bound again
        // after it, so any radio changes made while loading happen with no listener attached.
        activity.clearRadioListeners();
        activity.loadAccountSettings();
        activity.bindRadioGroup();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // do nothing
    }
}
