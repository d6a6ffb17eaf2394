/*
 * A Runnable whose run does nothing, for use where one is required.
 */
package com.elmelia;

public class NoOpRunnable implements Runnable {
	@Override
	public void run() {
	}
}
