package com.elmelia;

/**
 * Asks for one folder of an account to be synced; onDone runs when the sync is over.
 */
public interface FolderSyncRequest {
	void request(String account, String path, Runnable onDone);
}
