package com.elmelia.activity.account;

class EwsValidityListener implements ValidityListener {
	final AccountManualSetupEwsActivity activity;

	EwsValidityListener(AccountManualSetupEwsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onValidityChanged(boolean isValid) {
		// Next stays disabled while any required field is empty.
		activity.views.nextButton.setEnabled(isValid);
	}
}
