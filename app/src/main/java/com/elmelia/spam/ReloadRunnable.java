/*
 * Refreshes the blacklist fragment's filter controller, reaching the fragment through its
 * ReloadListener.
 */
package com.elmelia.spam;

class ReloadRunnable implements Runnable {
	final ReloadListener l;

	ReloadRunnable(ReloadListener l) {
		this.l = l;
	}

	@Override
	public void run() {
		l.f.filterController.refresh();
	}
}
