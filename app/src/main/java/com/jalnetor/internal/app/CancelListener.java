/*
 * Finishes the given AlertActivity when the dialog it is attached to is cancelled, for example by
 * the back key.
 */
package com.jalnetor.internal.app;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener {

	final AlertActivity activity;

	CancelListener(AlertActivity activity) {
		this.activity = activity;
	}

	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
