/*
 * Acts only when its button becomes checked, selecting connection index 2; unchecking is ignored.
 */
package com.elmelia.preferences;

import android.widget.CompoundButton;

class SecondaryModeCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ConnectionManagementActivity activity;

    SecondaryModeCheckListener(ConnectionManagementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.updateConnectionRadioSelection(2);
        }
    }
}
