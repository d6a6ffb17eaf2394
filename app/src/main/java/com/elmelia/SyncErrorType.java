/*
 * Kind of SyncError: SyncErrors.setSyncError stores Sync, and setError stores Unknown.
 */
package com.elmelia;

public enum SyncErrorType {
	Unknown, //
	Sync, //
}
