/*
 * Tells the subscribed-folders dialog to re-check its state whenever any of its check boxes is
 * clicked.
 */
package com.elmelia;

import android.view.View;

class CheckClickListener implements View.OnClickListener {
	final SubscribedFoldersDialog dialog;

	CheckClickListener(SubscribedFoldersDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.onCheckChanged();
	}
}
