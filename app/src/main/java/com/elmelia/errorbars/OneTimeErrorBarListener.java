/*
 * Listener that makes its bar refresh on the UI thread when the error changes.
 */
package com.elmelia.errorbars;

class OneTimeErrorBarListener implements ErrorChangeListener {

	final OneTimeErrorBar bar;

	OneTimeErrorBarListener(OneTimeErrorBar bar) {
		this.bar = bar;
	}

	@Override
	public void onChanged() {
		bar.refreshOnUiThread();
	}
}
