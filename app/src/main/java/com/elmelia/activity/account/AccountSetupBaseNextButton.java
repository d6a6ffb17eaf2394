package com.elmelia.activity.account;

/**
 * The Next menu action calls onMenuActionSelected on the base activity.
 */
class AccountSetupBaseNextButton extends NextButtonMenu {
	final AccountSetupBaseActivity activity;

	AccountSetupBaseNextButton(AccountSetupBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onNextClicked() {
		activity.onMenuActionSelected();
	}
}
