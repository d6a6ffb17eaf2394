/*
 * Second deferred step of the send check: if every selected key has keyState 2 it calls the
 * activity's sendAfterCheck, otherwise it shows a toast and does not send.
 */
package com.elmelia.activity.messagecompose;

import com.elmelia.Strings;
import com.elmelia.Toaster;

class DeferredCheckRunnable implements Runnable {
	final DeferredRunnable owner;

	DeferredCheckRunnable(DeferredRunnable owner) {
		this.owner = owner;
	}

	public void run() {
		// With no selected keys the loop never runs and the send goes ahead; with states 2, 2, 4
		// the loop stops at the third key and the toast is shown.
		boolean keysValid = true;
		for (ComposeRecipient r : owner.owner.selectedKeys) {
			if (r.keyState != 2) {
				keysValid = false;
				break;
			}
		}

		if (keysValid) {
			owner.owner.sendAfterCheck();
		} else {
			Toaster.showToast(Strings.translate("Can't encrypt. Some recipients have no certificates."));
		}
	}
}
