/*
 * Runnable that shows a text as a toast; Tasks posts it to the UI thread.
 */
package com.jalnetor.commons.tasks;

import com.jalnetor.commons.utils.Toasts;

class ShowMessageRunnable implements Runnable {

	private final String message;

	ShowMessageRunnable(String aMessage) {
		message = aMessage;
	}

	public void run() {
		// Main thread.
		Toasts.show(message);
	}
}
