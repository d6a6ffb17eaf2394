/*
 * Handshake between a signalling thread and a worker thread. signal marks a request and blocks
 * until await acknowledges it. After that, the worker stays parked in await until notifyWaiters is
 * called. await returns at once when nothing has been requested.
 */
package com.elmelia;

public class SignalGate {

	private volatile boolean requested;
	private volatile boolean ready;

	private Object waitLock = new Object();
	private Object signalLock = new Object();

	public void await() throws InterruptedException {
		synchronized (this) {
			if (!requested) {
				return;
			}

			requested = false;
		}

		synchronized(signalLock) {
			ready = true;
			signalLock.notifyAll();
		}

		synchronized (waitLock) {
			waitLock.wait();
		}
	}

	public void signal() throws InterruptedException {
		synchronized (this) {
			requested = true;
		}

		synchronized(signalLock) {
			if (!ready) {
				signalLock.wait();
			}
			ready = false;
		}
	}

	public void notifyWaiters() {
		synchronized (waitLock) {
			waitLock.notifyAll();
		}
	}

}
