package com.elmelia;

/**
 * Told that the sync error kept under a key (an account) was set or cleared.
 */
public interface SyncChanged {
	void fire(String key);
}
