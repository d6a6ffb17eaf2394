/*
 * A click calls updateEnabledStates on the owning cleanup activity, the same call the cancel
 * listener makes.
 */
package com.elmelia.preferences;

import android.view.View;

class ContentCleanupStopClickListener implements View.OnClickListener {
	final ContentCleanupPreferencesActivity owner;

	ContentCleanupStopClickListener(ContentCleanupPreferencesActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.updateEnabledStates();
	}
}
