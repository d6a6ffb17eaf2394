package com.elmelia;

/**
 * Told when the time of the last sync changes.
 */
public interface SyncTimeListener {
	void onSyncChanged();
}
