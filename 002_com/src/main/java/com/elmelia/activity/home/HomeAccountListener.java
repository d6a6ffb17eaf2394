package com.elmelia.activity.home;

import com.elmelia.models.AccountsListener;

/**
 * Any account change posts a full reload of accounts to the activity.
 */
class HomeAccountListener implements AccountsListener {
	final HomeActivity activity;

	HomeAccountListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAccountsChanged() {
		activity.post(new HomeAccountRunnable(this));
	}
}
