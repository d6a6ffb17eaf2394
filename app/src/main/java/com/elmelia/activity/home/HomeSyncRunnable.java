/*
 * Opens whatever account getDefaultAccount returns when run; that value is null after
 * DefaultAccountToOpen has cleared it on removal.
 */
package com.elmelia.activity.home;

class HomeSyncRunnable implements Runnable {
	final HomeSyncListener listener;

	HomeSyncRunnable(HomeSyncListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.activity.openAccount(listener.activity.defaultAccountToOpen.getDefaultAccount());
	}
}
