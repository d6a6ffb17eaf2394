/*
 * Runnable behind the clickable "Click " in the "Signed. Click to verify" text. It calls
 * fireRefresh on the view.
 */
package com.elmelia.dispositions;

class RefreshTask implements Runnable {
	final SignatureDispositionsView view;

	RefreshTask(SignatureDispositionsView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.fireRefresh();
	}
}
