/*
 * Runnable posted by onFolderChanged. It schedules a new signature load for the view's current
 * message key.
 */
package com.elmelia.dispositions;

class ReloadTask implements Runnable {
	final SignatureDispositionsView view;

	ReloadTask(SignatureDispositionsView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.loadSignatures();
	}
}
