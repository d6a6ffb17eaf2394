/*
 * Batch callback that applies the changed flag to each list of replication uids by calling back
 * into ReplicationDb.setChangedFlag.
 */
package com.elmelia.models;

import com.jalnetor.commons.batch.Callback;

import java.util.List;

class MarkChangedCallback implements Callback<List<String>> {
	final ReplicationDb	owner;
	private final boolean	changed;

	MarkChangedCallback(ReplicationDb replicationDb, boolean changed) {
		this.owner = replicationDb;
		this.changed = changed;
	}

	@Override
	public void onResult(List<String> result) {
		owner.setChangedFlag(result, changed);
		}
}
