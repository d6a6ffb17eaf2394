/*
 * Snapshot of one folder's sync state, filled by SyncRegistry.getSyncStatus.
 */
package com.elmelia.second;

import java.util.Date;

public class SyncStatus {
	public boolean syncing;
	public Date lastSyncTime;
	public boolean deferred;
}
