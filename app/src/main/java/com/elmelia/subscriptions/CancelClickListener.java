/*
 * Negative-button handler for PurchaseChoiceDialog; cancelling a dialog also dismisses it, so the
 * dialog's dismiss listener still fires.
 */
package com.elmelia.subscriptions;

import android.content.DialogInterface;

class CancelClickListener implements android.content.DialogInterface.OnClickListener {
	final PurchaseChoiceDialog owner;

	CancelClickListener(PurchaseChoiceDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
