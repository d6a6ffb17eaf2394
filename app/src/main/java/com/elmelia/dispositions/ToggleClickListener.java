/*
 * Click listener that render puts on the bar, its text and its items. It calls onToggleClicked on
 * the view.
 */
package com.elmelia.dispositions;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
	final SignatureDispositionsView view;

	ToggleClickListener(SignatureDispositionsView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.onToggleClicked();
	}
}
