/*
 * On any key store change, schedules HomeCertificateRunnable through runOnUi so that the account
 * list is refreshed.
 */
package com.elmelia.activity.home;

import com.jalnetor.certificates.KeyStoreListener;

class HomeCertificateListener implements KeyStoreListener {
	final HomeController activity;

	HomeCertificateListener(HomeController activity) {
		this.activity = activity;
	}

	@Override
	public void onChanged() {
		activity.runOnUi(new HomeCertificateRunnable(this));
	}
}
