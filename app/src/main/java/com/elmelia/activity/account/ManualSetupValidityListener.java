/*
 * Enables the Test button only when the validator reports that no watched field is empty.
 */
package com.elmelia.activity.account;

class ManualSetupValidityListener implements ValidityListener {
	final AccountManualSetupActivity activity;

	ManualSetupValidityListener(AccountManualSetupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onValidityChanged(boolean isValid) {
		activity.views.testButton.setEnabled(isValid);
	}
}
