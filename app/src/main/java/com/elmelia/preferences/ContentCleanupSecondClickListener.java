/*
 * A click calls startCleanup on the owning cleanup activity and does nothing more.
 */
package com.elmelia.preferences;

import android.view.View;

class ContentCleanupSecondClickListener implements View.OnClickListener {
	final ContentCleanupPreferencesActivity owner;

	ContentCleanupSecondClickListener(ContentCleanupPreferencesActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.startCleanup();
	}
}
