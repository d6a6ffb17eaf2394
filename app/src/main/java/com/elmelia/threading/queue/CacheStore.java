package com.elmelia.threading.queue;

/**
 * Runs work one piece at a time, in the order it was handed over, off the caller's thread.
 */
public interface CacheStore {
	void execute(Runnable work);
}
