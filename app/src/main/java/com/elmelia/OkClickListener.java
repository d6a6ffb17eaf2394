/*
 * Closes the subscribed-folders dialog when its OK button is clicked.
 */
package com.elmelia;

import android.view.View;

class OkClickListener implements View.OnClickListener {
	final SubscribedFoldersDialog dialog;

	OkClickListener(SubscribedFoldersDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismissDialog();
	}
}
