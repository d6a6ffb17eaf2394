package com.elmelia.models;

import com.jalnetor.commons.batching.Callback;

import java.util.List;

/**
 * Carries the store and the flag so each batch from processInBatches becomes a setDeleted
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
		r.setDeleted(item, value);
	}

	private final boolean value;
}
