/*
 * Click handler that opens the toolbar's overflow menu through refreshOverflow.
 */
package com.elmelia.preferences;

import android.view.View;

class OverflowClickListener implements View.OnClickListener {
	final ActionBarToolbar toolbar;

	OverflowClickListener(ActionBarToolbar toolbar) {
		this.toolbar = toolbar;
	}

	@Override
	public void onClick(View v) {
		toolbar.refreshOverflow();
	}
}
