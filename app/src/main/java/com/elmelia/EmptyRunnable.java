/*
 * A Runnable whose run does nothing, for calls that require one.
 */
package com.elmelia;

public class EmptyRunnable implements Runnable {
	@Override
	public void run() {
	}
}
