/*
 * Click handler that opens the release notes screen from the about activity, whatever view was
 * clicked.
 */
package com.elmelia.activity;

import android.view.View;

class AboutReleaseNotesListener implements View.OnClickListener {
	final AboutActivity activity;

	AboutReleaseNotesListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ReleaseNotesActivity.start(activity);
	}
}
