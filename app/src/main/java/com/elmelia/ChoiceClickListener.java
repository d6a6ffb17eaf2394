/*
 * Opens the owning picker's choice popup, anchored to whichever view was clicked.
 */
package com.elmelia;

import android.view.View;

class ChoiceClickListener implements View.OnClickListener {
	final ChoicePicker owner;

	ChoiceClickListener(ChoicePicker owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.showChoices(v);
	}
}
