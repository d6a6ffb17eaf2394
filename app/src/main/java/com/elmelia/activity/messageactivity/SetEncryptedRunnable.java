/*
 * A UI step that passes the stored signed-data-list result to footerBar.showDecoded.
 */
package com.elmelia.activity.messageactivity;

class SetEncryptedRunnable implements Runnable {

	final LoadMessageRunnable parent;
	private final boolean decrypted;

	SetEncryptedRunnable(LoadMessageRunnable parent, boolean decrypted) {
		this.parent = parent;
		this.decrypted = decrypted;
	}

	@Override
	public void run() {
		parent.fragment.footerBar.showDecoded(decrypted);
	}
}
