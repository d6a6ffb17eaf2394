/*
 * Opens the about screen with the identities-help title and text each time the help button is
 * clicked.
 */
package com.elmelia.activity.account;

import android.view.View;

import com.elmelia.RawIds;
import com.elmelia.Strings;
import com.elmelia.activity.AboutActivity;

class IdentitiesHelpClickListener implements View.OnClickListener {
	final IdentitiesListActivity activity;

	IdentitiesHelpClickListener(IdentitiesListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		AboutActivity.startWithTitle(activity.getContext(), Strings.identitiesHelpTitle(), RawIds.help_about_identities);
	}

}
