/*
 * Runnable that does nothing. It is used where a follow-up action is required but none is wanted.
 */
package com.elmelia.activity.account;

class EmptyRunnable implements Runnable {
	@Override
	public void run() {
	}
}
