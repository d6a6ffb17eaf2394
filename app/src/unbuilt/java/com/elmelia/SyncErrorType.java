/*
 * Lists the types of stored sync errors: setSyncError stores Sync and setError stores Unknown.
 */
package com.elmelia;

public enum SyncErrorType {
	Unknown, Sync
}
