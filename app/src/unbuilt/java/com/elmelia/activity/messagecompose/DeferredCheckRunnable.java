/*
 * Posts an AllSentCheckRunnable through the activity's runOnUi, so the recipient check runs there
 * rather than inside this call.
 */
package com.elmelia.activity.messagecompose;

class DeferredCheckRunnable implements Runnable {
	final MessageComposeActivity activity;

	DeferredCheckRunnable(MessageComposeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.runOnUi(new AllSentCheckRunnable(this));
	}
}
