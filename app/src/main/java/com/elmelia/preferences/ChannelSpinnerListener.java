package com.elmelia.preferences;

import android.view.View;
import android.widget.AdapterView;

class ChannelSpinnerListener implements AdapterView.OnItemSelectedListener {
    final NotificationChannelsDialog owner;

    ChannelSpinnerListener(NotificationChannelsDialog owner) {
        this.owner = owner;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position is used directly as the mode, so the spinner order must match the MASK
        // constants.
        owner.applyMask(position);
    }

    public void onNothingSelected(AdapterView<?> parent) {
    }
}
