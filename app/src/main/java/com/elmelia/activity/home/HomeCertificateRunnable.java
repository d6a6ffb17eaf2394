/*
 * Deferred step that calls the controller's refreshAccountList once the scheduled runnable
 * executes.
 */
package com.elmelia.activity.home;

class HomeCertificateRunnable implements Runnable {
	final HomeCertificateListener listener;

	HomeCertificateRunnable(HomeCertificateListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.activity.refreshAccountList();
	}
}
