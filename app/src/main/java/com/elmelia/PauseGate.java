/*
 * Lets a controller pause a worker at a chosen point: requestPause blocks until the worker next
 * calls waitIfPaused, then the worker waits there until resume is called. The resumed flag records
 * the worker's arrival, so requestPause does not wait if the worker got there first.
 */
package com.elmelia;

public class PauseGate {
	private Object waitLock = new Object();
	private Object resumeLock = new Object();

	private volatile boolean pauseRequested;
	private volatile boolean resumed;

	public void waitIfPaused() throws InterruptedException {
		synchronized (this) {
			if (!pauseRequested) {
				return;
			}
			pauseRequested = false;
		}

		synchronized (waitLock) {
			synchronized (resumeLock) {
				resumed = true;
				resumeLock.notifyAll();
			}
			waitLock.wait();
		}
	}

	public void requestPause() throws InterruptedException {
		synchronized (this) {
			pauseRequested = true;
		}

		synchronized (resumeLock) {
			if (!resumed) {
				resumeLock.wait();
			}
			resumed = false;
		}
	}

	public void resume() {
		synchronized (waitLock) {
			waitLock.notifyAll();
		}
	}
}
