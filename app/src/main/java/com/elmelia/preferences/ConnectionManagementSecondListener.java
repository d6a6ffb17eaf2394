package com.elmelia.preferences;

import android.widget.CompoundButton;

class ConnectionManagementSecondListener implements CompoundButton.OnCheckedChangeListener {
	final ConnectionManagementActivity activity;

	ConnectionManagementSecondListener(ConnectionManagementActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only a check selects Wi-Fi mode 2; unchecking this button leaves the mode unchanged.
		if (isChecked) {
			activity.setWifiMode(2);
		}
	}
}
