package com.elmelia.activity.account;

import android.widget.CompoundButton;

/**
 * While checked, the outgoing username and password are locked and follow the incoming ones.
 */
class SameCredentialsCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final AccountManualSetupImapPop3Activity activity;

	SameCredentialsCheckedListener(AccountManualSetupImapPop3Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.views.outgoing.username.setEnabled(!isChecked);
		activity.views.outgoing.password.setEnabled(!isChecked);
		activity.syncOutgoingCredentials();
	}
}
