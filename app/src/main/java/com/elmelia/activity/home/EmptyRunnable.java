/*
 * A Runnable whose run method does nothing.
 */
package com.elmelia.activity.home;

class EmptyRunnable implements Runnable {
	final HomeController activity;

	EmptyRunnable(HomeController activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
	}
}
