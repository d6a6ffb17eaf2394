package com.elmelia.counters;

/**
 * The lock under which message stores and the unread counters change together, so that counts
 * stay in step with the stored messages. Some files name it lock.
 */
public class FolderCounter {
	public static final Object LOCK = new Object();
	public static final Object lock = LOCK;
}
