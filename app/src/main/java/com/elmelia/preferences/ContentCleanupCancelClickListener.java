/*
 * A click only makes the cleanup activity recompute its enabled states through
 * updateEnabledStates; it calls no other method.
 */
package com.elmelia.preferences;

import android.view.View;

class ContentCleanupCancelClickListener implements View.OnClickListener {
	final ContentCleanupPreferencesActivity owner;

	ContentCleanupCancelClickListener(ContentCleanupPreferencesActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.updateEnabledStates();
	}
}
