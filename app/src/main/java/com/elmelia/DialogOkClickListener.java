/*
 * Dismisses the subscribed folders dialog when its OK control is clicked.
 */
package com.elmelia;

import android.view.View;

class DialogOkClickListener implements View.OnClickListener {
	final SubscribedFoldersDialog owner;

	DialogOkClickListener(SubscribedFoldersDialog dialog) {
		owner = dialog;
	}
	@Override
	public void onClick(View v) {
		owner.dismissDialog();
	}
}
