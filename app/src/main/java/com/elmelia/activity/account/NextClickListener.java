/*
 * Forwards clicks on the Next view to the owning menu's onNextClicked.
 */
package com.elmelia.activity.account;

import android.view.View;

class NextClickListener implements View.OnClickListener {
	final NextButtonMenu menu;

	NextClickListener(NextButtonMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(View v) {
		menu.onNextClicked();
	}
}
