/*
 * Condition that turns true after cancel() and false again after reset().
 */
package com.jalnetor.commons.conditions;

public class CancelFlag implements Condition {

	/**
	 * volatile, so a cancel from the UI thread is seen by a worker thread.
	 */
	private volatile boolean set;

	public boolean check() {
		return set;
	}

	public void cancel() {
		set = true;
	}

	public void reset() {
		set = false;
	}
}
