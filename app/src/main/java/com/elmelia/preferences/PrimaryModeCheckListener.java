/*
 * Acts only when its button becomes checked, selecting connection index 1; unchecking is ignored.
 */
package com.elmelia.preferences;

import android.widget.CompoundButton;

class PrimaryModeCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ConnectionManagementActivity activity;

    PrimaryModeCheckListener(ConnectionManagementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.updateConnectionRadioSelection(1);
        }
    }
}
