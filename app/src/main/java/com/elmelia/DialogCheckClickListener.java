/*
 * Forwards any click to the subscribed folders dialog, which then reacts to a changed check state.
 */
package com.elmelia;

import android.view.View;

class DialogCheckClickListener implements View.OnClickListener {
	final SubscribedFoldersDialog owner;

	DialogCheckClickListener(SubscribedFoldersDialog subscribedFoldersDialog) {
		owner = subscribedFoldersDialog;
	}
	@Override
	public void onClick(View v) {
		owner.onCheckChanged();
	}
}
