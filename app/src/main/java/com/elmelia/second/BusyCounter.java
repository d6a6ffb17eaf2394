package com.elmelia.second;

/**
 * Counts deletes of the combined inbox that are in progress. All methods synchronize on the
 * instance, so enter and leave from different threads stay consistent.
 */
class BusyCounter {

	private int count;

	public synchronized void enter() {
		count++;
	}

	public synchronized void leave() {
		count--;
	}

	public synchronized boolean isIdle() {
		return count == 0;
	}
}
