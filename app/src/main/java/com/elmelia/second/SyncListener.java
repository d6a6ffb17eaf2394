package com.elmelia.second;

/**
 * Hears an account's sync and the end of a sync run.
 */
public interface SyncListener {
	void onSyncAccount(String account);

	void onSyncDone();
}
