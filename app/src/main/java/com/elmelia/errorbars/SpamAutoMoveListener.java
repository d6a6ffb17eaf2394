/*
 * Refreshes its bar on the UI thread when the changed count belongs to the bar's account; other
 * accounts are ignored.
 */
package com.elmelia.errorbars;

import com.elmelia.spam.automove.CountListener;

class SpamAutoMoveListener implements CountListener {

	final SpamAutoMoveBar bar;

	SpamAutoMoveListener(SpamAutoMoveBar bar) {
		this.bar = bar;
	}

	@Override
	public void onCountChanged(String account) {
		if (bar.isSameAccount(account)) {
			bar.refreshOnUiThread();
		}
	}

}
