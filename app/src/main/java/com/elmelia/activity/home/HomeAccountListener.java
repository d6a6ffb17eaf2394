/*
 * On any change to the set of accounts, schedules HomeAccountRunnable through runOnUi to update
 * the home screen.
 */
package com.elmelia.activity.home;

import com.elmelia.models.AccountsListener;

class HomeAccountListener implements AccountsListener {
	final HomeController activity;

	HomeAccountListener(HomeController activity) {
		this.activity = activity;
	}

	@Override
	public void onAccountsChanged() {
		activity.runOnUi(new HomeAccountRunnable(this));
	}
}
