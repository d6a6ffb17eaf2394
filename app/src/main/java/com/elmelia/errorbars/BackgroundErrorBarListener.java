/*
 * Event action that makes its bar refresh on the UI thread when the dispatcher fires it.
 */
package com.elmelia.errorbars;

import com.elmelia.Action;

class BackgroundErrorBarListener implements Action {

	final BackgroundErrorBar bar;

	BackgroundErrorBarListener(BackgroundErrorBar bar) {
		this.bar = bar;
	}

	// Action
	@Override
	public void perform() {
		bar.refreshOnUiThread();
	}
}
