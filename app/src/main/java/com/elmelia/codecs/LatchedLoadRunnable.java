/*
 * Runnable that shows the passphrase dialog on the wrapped activity's Activity. It hands the
 * dialog the shared results array and the latch it was built with.
 */
package com.elmelia.codecs;

import com.jalnetor.activity.ActivityWrapper;

import java.util.concurrent.CountDownLatch;

class LatchedLoadRunnable implements Runnable {
	private final ActivityWrapper activity;
	private final String[] results;
	private final CountDownLatch latch;

	LatchedLoadRunnable(final ActivityWrapper activity, final String[] results,
			final CountDownLatch latch) {
		this.activity = activity;
		this.results = results;
		this.latch = latch;
	}

	@Override
	public void run() {
		CommonHelper.showPassphraseDialog(activity.getActivity(), results, latch);
	}
}
