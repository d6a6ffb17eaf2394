package com.elmelia.errorbars;

import com.elmelia.spam.automove.SpamCounterListener;

/**
 * Ignores changes to other accounts' counters.
 */
class SpamAutoMoveListener implements SpamCounterListener {

	final SpamAutoMoveBar bar;

	SpamAutoMoveListener(SpamAutoMoveBar bar) {
		this.bar = bar;
	}

	@Override
	public void onAccountChanged(String account) {
		if (bar.isSameAccount(account)) {
			bar.refreshOnUiThread();
		}
	}

}
