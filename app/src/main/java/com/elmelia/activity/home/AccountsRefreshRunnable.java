/*
 * Deferred step that tells the listener's accounts adapter its data changed, which triggers a
 * redraw.
 */
package com.elmelia.activity.home;

class AccountsRefreshRunnable implements Runnable {
	final AccountsRefreshListener listener;

	AccountsRefreshRunnable(AccountsRefreshListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.adapter.notifyDataSetChanged();
	}
}
