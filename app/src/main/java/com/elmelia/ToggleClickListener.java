package com.elmelia;

import android.view.View;

/**
 * ViewToggler's listener: the toggle view opens the confirmation panel in its place; cancel closes
 * it again; confirm closes it and runs the action.
 */
class ToggleClickListener implements View.OnClickListener {
	private final View toggle;
	private final View panel;
	private final View cancel;
	private final View confirm;
	private final Runnable action;

	ToggleClickListener(View toggle, View panel, View cancel, View confirm, Runnable action) {
		this.toggle = toggle;
		this.panel = panel;
		this.cancel = cancel;
		this.confirm = confirm;
		this.action = action;
	}

	@Override
	public void onClick(View v) {
		if (v == toggle) {
			ViewToggler.setVisibilityPair(true, panel, toggle);
		} else if (v == cancel) {
			ViewToggler.setVisibilityPair(false, panel, toggle);
		} else if (v == confirm) {
			ViewToggler.setVisibilityPair(false, panel, toggle);
			action.run();
		}
	}
}
