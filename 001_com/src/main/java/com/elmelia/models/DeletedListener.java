package com.elmelia.models;

import com.jalnetor.commons.batching.Callback;

import java.util.List;

/**
 * Carries the store and the flag so each batch from processInBatches becomes an updateDeleted
 * call.
 */
class DeletedListener implements Callback<List<String>> {
	final ReplicationStore r;

	DeletedListener(ReplicationStore replicationStore, boolean value) {
		r = replicationStore;
		this.value = value;
	}

	@Override
	public void invoke(List<String> item) {
		r.updateDeleted(item, value);
	}

	private final boolean value;
}
