/*
 * Runnable attached to the clickable "Click " in the encrypted bar. Running it calls startDecoding
 * on the view.
 */
package com.elmelia.dispositions;

class StartDecodingTask implements Runnable {
	final EncryptedPartView view;

	StartDecodingTask(EncryptedPartView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.startDecoding();
	}
}
