/*
 * Runnable behind the clickable "Click" span in the signed-only prompt; running it calls verify on
 * the owner.
 */
package com.elmelia.av;

class VerifyRunnable implements Runnable {

	final SignatureStatusView owner;

	VerifyRunnable(SignatureStatusView avStatusBar) {
		owner = avStatusBar;
	}

	@Override
	public void run() {
		owner.verify();
	}
}
