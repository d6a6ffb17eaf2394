package com.elmelia.activity.account;

/**
 * The Next action is enabled only while every required field is filled.
 */
class ImapPop3AccountListener implements ValidityListener {
	final AccountManualSetupImapPop3Activity activity;

	ImapPop3AccountListener(AccountManualSetupImapPop3Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onValidityChanged(boolean isValid) {
		activity.menuHelper.setNextEnabled(isValid);
	}
}
