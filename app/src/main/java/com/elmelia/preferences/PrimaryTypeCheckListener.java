/*
 * Acts only when its button becomes checked, selecting type index 1; unchecking is ignored.
 */
package com.elmelia.preferences;

import android.widget.CompoundButton;

class PrimaryTypeCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ConnectionManagementActivity activity;

    PrimaryTypeCheckListener(ConnectionManagementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.updateTypeRadioSelection(1);
        }
    }
}
