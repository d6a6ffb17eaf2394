/*
 * On any account change, whatever the email, posts a runnable through runOnUi that calls the
 * controller's onBeforeShow hook.
 */
package com.elmelia.activity.home;

import com.elmelia.AccountChangedListener;

class NotificationListener implements AccountChangedListener {
	final HomeController controller;

	NotificationListener(HomeController controller) {
		this.controller = controller;
	}

	@Override
	public void onAccountChanged(String accountEmail) {
		controller.runOnUi(new NotificationRunnable(this));
	}
}
