package com.elmelia.activity.home;

import com.jalnetor.certificates.CertificatesListener;

/**
 * A certificate change is handled as an account change, posted to the activity.
 */
class HomeCertificateListener implements CertificatesListener {
	final HomeController activity;

	HomeCertificateListener(HomeController activity) {
		this.activity = activity;
	}

	@Override
	public void onCertificatesChanged() {
		activity.runOnUi(new HomeCertificateRunnable(this));
	}
}
