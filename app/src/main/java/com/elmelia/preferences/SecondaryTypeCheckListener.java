/*
 * Acts only when its button becomes checked, selecting type index 2; unchecking is ignored.
 */
package com.elmelia.preferences;

import android.widget.CompoundButton;

class SecondaryTypeCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ConnectionManagementActivity activity;

    SecondaryTypeCheckListener(ConnectionManagementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.updateTypeRadioSelection(2);
        }
    }
}
