/*
 * Click listener that keeps a reference to the attachments preload preferences activity and takes
 * no action on a click.
 */
package com.elmelia.preferences;

import android.view.View;

class AttachmentsPreloadClickListener implements View.OnClickListener {

	final AttachmentsPreloadPreferencesActivity activity;

	AttachmentsPreloadClickListener(AttachmentsPreloadPreferencesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Does nothing.
	}

}
