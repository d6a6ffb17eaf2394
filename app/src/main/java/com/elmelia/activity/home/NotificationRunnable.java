/*
 * Posted work that calls onBeforeShow, which is empty in HomeController itself.
 */
package com.elmelia.activity.home;

class NotificationRunnable implements Runnable {
	final NotificationListener listener;

	NotificationRunnable(NotificationListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.controller.onBeforeShow();
	}
}
