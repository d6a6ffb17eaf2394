/*
 * Process-wide static read/write lock and counter. Callers must pair each acquire with its release
 * on the same thread, because ReentrantReadWriteLock throws IllegalMonitorStateException on an
 * unlock by a thread that does not hold the lock.
 */
package com.elmelia;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class DataLock {
	private static int counter;
	private static ReadWriteLock lock = new ReentrantReadWriteLock();

	public static void acquireRead() {
		lock.readLock().lock();
	}

	public static void releaseRead() {
		lock.readLock().unlock();
	}

	public static int getCounter() {
		return counter;
	}

	public static void acquireWrite() {
		lock.writeLock().lock();
	}

	public static void releaseWrite() {
		lock.writeLock().unlock();
	}

	public static void incrementCounter() {
		counter++;
	}
}
