/*
 * Sync state reached plus the error that ended the sync, null on success.
 */
package com.elmelia.exchange.contacts;

class SyncResult {
	public String syncState;
	public Exception error;

	public SyncResult(String syncState, Exception error) {
		this.syncState = syncState;
		this.error = error;
	}

	public SyncResult(String syncState) {
		this.syncState = syncState;
	}
}
