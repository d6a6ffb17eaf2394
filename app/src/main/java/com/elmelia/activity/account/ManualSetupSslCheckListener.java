/*
 * Toggling the box enables the outgoing host and port fields only while it is unchecked. The
 * incoming credentials are then copied again so the outgoing side matches the new state.
 */
package com.elmelia.activity.account;

import android.widget.CompoundButton;

class ManualSetupSslCheckListener implements CompoundButton.OnCheckedChangeListener {
	final AccountManualSetupActivity activity;

	ManualSetupSslCheckListener(AccountManualSetupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.views.outgoingViews.host.setEnabled(!isChecked);
		activity.views.outgoingViews.port.setEnabled(!isChecked);
		activity.copyIncomingCredentials();
	}
}
