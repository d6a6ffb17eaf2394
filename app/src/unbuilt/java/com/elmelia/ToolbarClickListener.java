/*
 * Passes a fixed button code to the shared action on each click, so one callback can serve several
 * toolbar buttons.
 */
package com.elmelia;

import android.view.View;

class ToolbarClickListener implements View.OnClickListener {
	private final IntCallback action;
	private final int buttonId;

	ToolbarClickListener(IntCallback action, int buttonCode) {
		this.action = action;
		this.buttonId = buttonCode;
	}

	@Override
	public void onClick(View v) {
		action.call(buttonId);
	}
}
