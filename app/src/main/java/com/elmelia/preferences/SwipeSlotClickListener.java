/*
 * Opens the action panel for the clicked slot. It shows panel1, aligns panel1's x with the slot,
 * places panel2 near the slot's middle, and stores the slot as optionsView for the assign
 * listener.
 */
package com.elmelia.preferences;

import android.view.View;

import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.DensityUtils;

class SwipeSlotClickListener implements View.OnClickListener {
	final SwipeSettingsActivity activity;

	SwipeSlotClickListener(SwipeSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		CollectionUtils.visible(this.activity.views.panel1);

		this.activity.views.panel1.setX(v.getX());

		// Integer math: if dpToPx(16) is 32, handlerWidth is 16, and a 100px-wide slot puts panel2
		// at x 34.
		final int handlerWidth = DensityUtils.dpToPx(16) / 2;
		((View) this.activity.views.panel2).setX((float) (v.getWidth() / 2 - handlerWidth));

		this.activity.optionsView = v;
	}
}
