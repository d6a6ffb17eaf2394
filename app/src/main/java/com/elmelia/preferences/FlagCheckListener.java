/*
 * Forwards every checked change, both on and off, straight to the activity's
 * setAnyServerConnectionRequired.
 */
package com.elmelia.preferences;

import android.widget.CompoundButton;

class FlagCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ConnectionManagementActivity activity;

    FlagCheckListener(ConnectionManagementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.setAnyServerConnectionRequired(isChecked);
    }
}
