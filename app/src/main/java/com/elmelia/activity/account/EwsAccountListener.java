/*
 * Mirrors form validity onto the EWS screen's next button: a valid form enables it, an invalid one
 * disables it.
 */
package com.elmelia.activity.account;

class EwsAccountListener implements ValidityListener {
	final AccountManualSetupEwsActivity activity;

	EwsAccountListener(AccountManualSetupEwsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onValidityChanged(boolean c) {
		activity.views.nextButton.setEnabled(c);
	}
}
