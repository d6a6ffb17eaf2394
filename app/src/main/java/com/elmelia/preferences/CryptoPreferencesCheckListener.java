package com.elmelia.preferences;

import android.widget.CompoundButton;

/**
 * Any checked change, on or off, calls updateVisibility. isChecked is not passed on.
 */
class CryptoPreferencesCheckListener implements CompoundButton.OnCheckedChangeListener {
    final CryptoPreferencesActivity activity;

    CryptoPreferencesCheckListener(CryptoPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.updateVisibility();
    }
}
