package com.elmelia.counters;

/**
 * The lock under which message stores and the unread counters change together, so that counts
 * stay in step with the stored messages; the folder counters load their counts under it too
 * (FolderCounters.lock is this object). Some files name it lock.
 */
public class FolderCounter {
	public static final Object LOCK = new Object();
	public static final Object lock = LOCK;
}
