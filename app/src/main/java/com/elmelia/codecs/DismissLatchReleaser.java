/*
 * On each dialog dismissal, counts the shared latch down once, so a thread awaiting it can resume.
 */
package com.elmelia.codecs;

import android.content.DialogInterface;

import java.util.concurrent.CountDownLatch;

class DismissLatchReleaser implements DialogInterface.OnDismissListener {
	private final CountDownLatch latch;

	DismissLatchReleaser(CountDownLatch latch) {
		this.latch = latch;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		latch.countDown();
	}
}
