/*
 * Hides the swipe settings activity's panel1 by passing it to CollectionUtils.gone, whichever view
 * was clicked.
 */
package com.elmelia.preferences;

import android.view.View;

import com.jalnetor.commons.utils.CollectionUtils;

class SwipeHideClickListener implements View.OnClickListener {
	final SwipeSettingsActivity activity;

	SwipeHideClickListener(SwipeSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		CollectionUtils.gone(this.activity.views.panel1);
	}
}
