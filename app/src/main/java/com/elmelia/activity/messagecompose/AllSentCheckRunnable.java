/*
 * Runs the final recipient check. The send flow continues only when every recipient has priority
 * 2; otherwise a short toast is shown.
 */
package com.elmelia.activity.messagecompose;

import com.elmelia.Strings;
import com.elmelia.ToastHelper;

class AllSentCheckRunnable implements Runnable {
	final DeferredCheckRunnable owner;

	AllSentCheckRunnable(DeferredCheckRunnable deferredCheckRunnable) {
		owner = deferredCheckRunnable;
	}

	@Override
	public void run() {
		boolean ok = true;
		// An empty recipient list passes this loop, so continueAfterCheck runs.
		for (Recipient entry : owner.activity.recipients) {
			if (entry.priority != 2) {
				ok = false;
				break;
			}
		}

		if (ok) {
			owner.activity.continueAfterCheck();
		} else {
			ToastHelper.showShort( Strings.notAllRecipientsReady() );
		}
	}
}
