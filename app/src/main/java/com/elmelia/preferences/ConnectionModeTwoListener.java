/*
 * Sets connection mode 2 only when its button becomes checked. Unchecking is ignored, so the mode
 * follows whichever button was checked last.
 */
package com.elmelia.preferences;

import android.widget.CompoundButton;

class ConnectionModeTwoListener implements CompoundButton.OnCheckedChangeListener {
	final ConnectionManagementActivity owner;

	ConnectionModeTwoListener(ConnectionManagementActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			owner.setConnectionMode(2);
		}
	}
}
