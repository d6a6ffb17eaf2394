/*
 * Opens the add-identity input dialog when its view is clicked. The dialog is stored in the
 * activity's views so that AddIdentityConfirmListener can read the typed text back out of it.
 */
package com.elmelia.activity.account;

import android.view.View;

import com.elmelia.Strings;

class AddIdentityClickListener implements View.OnClickListener {
	final IdentitiesListActivity activity;

	AddIdentityClickListener(IdentitiesListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.views.addDialog = activity.trace(Strings.addIdentityTitle());
		activity.views.addDialog.setPositiveListener(new AddIdentityConfirmListener(this));
		activity.views.addDialog.display();
	}

}
