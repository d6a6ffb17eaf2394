/*
 * Batch callback that sets the deleted flag on each list of replication uids by calling back into
 * ReplicationDb.setDeletedFlag.
 */
package com.elmelia.models;

import com.jalnetor.commons.batch.Callback;

import java.util.List;

class MarkDeletedCallback implements Callback<List<String>> {
	final ReplicationDb	owner;
	private final boolean	deleted;

	MarkDeletedCallback(ReplicationDb replicationDb, boolean deleted) {
		this.owner = replicationDb;
		this.deleted = deleted;
	}

	@Override
	public void onResult(List<String> result) {
		owner.setDeletedFlag(result, deleted);
		}
}
