package com.elmelia;

/**
 * A worker calls {@link #await()} at a checkpoint; once {@link #prepare()} has been
 * requested it acknowledges and blocks until {@link #notifyWaiter()} is called.
 */
public class SignalLock {

	private Object monitor;
	private Object ackLock;
	private volatile boolean pending;
	private volatile boolean acknowledged;

	public SignalLock() {
		monitor = new Object();
		ackLock = new Object();
	}

	public void await() throws InterruptedException {
		synchronized (this) {
			// Without a pending request the checkpoint returns at once. Clearing the flag means
			// one prepare pauses the worker once.
			if (!pending) {
				return;
			}

			pending = false;
		}

		synchronized (monitor) {
			synchronized (ackLock) {
				acknowledged = true;
				ackLock.notifyAll();
			}
			monitor.wait();
		}
	}

	public void prepare() throws InterruptedException {
		synchronized (this) {
			pending = true;
		}

		// Blocks the caller until the worker reaches await and acknowledges.
		synchronized (ackLock) {
			while (!acknowledged) {
				ackLock.wait();
			}
			acknowledged = false;
		}
	}

	/**
	 * Releases a worker blocked in await.
	 */
	public void notifyWaiter() {
		synchronized (monitor) {
			monitor.notifyAll();
		}
	}

}
