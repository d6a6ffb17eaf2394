/*
 * A click calls showError on the owning cleanup activity and does nothing else.
 */
package com.elmelia.preferences;

import android.view.View;

class ContentCleanupStartClickListener implements View.OnClickListener {
	final ContentCleanupPreferencesActivity owner;

	ContentCleanupStartClickListener(ContentCleanupPreferencesActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.showError();
	}
}
