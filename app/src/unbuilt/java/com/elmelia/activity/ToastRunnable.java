/*
 * Runnable that shows the message given at construction in a message dialog over the activity,
 * each time it runs.
 */
package com.elmelia.activity;

import com.jalnetor.commons.utils.MessageDialogs;

class ToastRunnable implements Runnable {
	final MdActivity activity;
	private final String message;

	ToastRunnable(MdActivity activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public void run() {
		MessageDialogs.showMessage(activity, message);
	}
}
