/*
 * Adapter that runs a given Runnable whenever the dialog it is attached to is dismissed.
 */
package com.elmelia.af;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnDismissListener {
	private final Runnable action;

	DismissListener(Runnable action) {
		this.action = action;
	}

	public void onDismiss(DialogInterface dialog) {
		action.run();
	}
}
