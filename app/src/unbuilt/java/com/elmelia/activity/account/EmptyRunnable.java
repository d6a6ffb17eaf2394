/*
 * Runnable whose run does nothing, used where a callback is required.
 */
package com.elmelia.activity.account;

class EmptyRunnable implements Runnable {
	@Override
	public void run() {
	}
}
