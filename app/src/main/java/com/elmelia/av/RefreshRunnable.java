/*
 * Runnable posted by onFolderChanged; when it runs, it schedules a new background signature load
 * on the owner.
 */
package com.elmelia.av;

class RefreshRunnable implements Runnable {

	final SignatureStatusView owner;

	RefreshRunnable(SignatureStatusView avStatusBar) {
		owner = avStatusBar;
	}

	@Override
	public void run() {
		owner.loadSignatures();
	}
}
