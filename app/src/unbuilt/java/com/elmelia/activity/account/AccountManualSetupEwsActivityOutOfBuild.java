package com.elmelia.activity.account;

/*
 * The nested EwsRequestCallback of AccountManualSetupEwsActivity
 * (app/src/main/java/com/elmelia/activity/account/AccountManualSetupEwsActivity.java), kept
 * here unchanged and out of the build: the same callback stands as the package's top-level
 * EwsRequestCallback (an AccountValidator, as the other setup screens' checks are), which the
 * screen now uses; this one extends TaskCallback/TaskResult, which stand nowhere.
 */
class AccountManualSetupEwsActivityOutOfBuild {

	/**
	 * Checks the server settings and completes the setup with the result.
	 */
	private static class EwsRequestCallback extends
			TaskCallback<ExchangeAccount> {
		private AccountManualSetupEwsActivity activity;
		private ProviderSettingsAccountChecker accountChecker;
		private ProviderSettingsPair settingsPair;

		public EwsRequestCallback(AccountManualSetupEwsActivity activity,
				ProviderSettingsAccountChecker accountChecker,
				ProviderSettingsPair settingsPair) {
			this.activity = activity;
			this.accountChecker = accountChecker;
			this.settingsPair = settingsPair;
		}

		@Override
		protected ExchangeAccount onBackground() {
			ExchangeAccount account = this.accountChecker.getExchangeAccount();
			return account;
		}

		@Override
		protected void onUi(TaskResult<ExchangeAccount> taskResult) {
			// On failure the error is shown and the form stays open, so the user can correct the
			// fields and retry.
			if (taskResult.isFaulty()) {
				ErrorActivity.show(this.activity, taskResult.getException());
				return;
			}

			ExchangeAccount account = taskResult.getResult();
			Account result = account.account;

			// If the check returns no account, one is built from the email and password in the
			// form.
			if (result == null) {
				result = new Account();
				result.email = this.activity.getEmail();
				result.password = this.activity.views.fields.password.getText()
						.toString();
			}

			this.activity.onSetupFinished(result, this.settingsPair, account);
		}
	}
}
