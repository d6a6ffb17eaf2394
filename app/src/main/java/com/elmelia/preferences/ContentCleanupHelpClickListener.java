/*
 * A click calls showHelp on the owning cleanup activity and does nothing else.
 */
package com.elmelia.preferences;

import android.view.View;

class ContentCleanupHelpClickListener implements View.OnClickListener {
	final ContentCleanupPreferencesActivity owner;

	ContentCleanupHelpClickListener(ContentCleanupPreferencesActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.showHelp();
	}
}
