package com.elmelia.activity.home;

import com.jalnetor.certificates.CertificatesListener;

/**
 * A certificate change is handled as an account change, posted to the activity.
 */
class HomeCertificateListener implements CertificatesListener {
	final HomeActivity activity;

	HomeCertificateListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCertificatesChanged() {
		activity.post(new HomeCertificateRunnable(this));
	}
}
