package com.jalnetor.filebrowser.model;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Base of a file row: the lock that guards the row's own state.
 */
public class FileItemBase {
	private final ReentrantLock lock = new ReentrantLock();

	protected final void lock() {
		lock.lock();
	}

	protected final void unlock() {
		lock.unlock();
	}
}
