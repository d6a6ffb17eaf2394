/*
 * Forwards every check-state change of its button to setNeverCheck, passing the new checked state
 * unchanged whether it is checked or unchecked.
 */
package com.elmelia.preferences;

import android.widget.CompoundButton;

class ConnectionEnabledListener implements CompoundButton.OnCheckedChangeListener {
	final ConnectionManagementActivity owner;

	ConnectionEnabledListener(ConnectionManagementActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		owner.setNeverCheck(isChecked);
	}
}
