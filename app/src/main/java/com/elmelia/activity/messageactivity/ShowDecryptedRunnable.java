/*
 * A UI step that marks the fragment's header bar as signed.
 */
package com.elmelia.activity.messageactivity;

class ShowDecryptedRunnable implements Runnable {

	final LoadMessageRunnable parent;

	ShowDecryptedRunnable(LoadMessageRunnable parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.fragment.headerBar.markSigned();
	}
}
