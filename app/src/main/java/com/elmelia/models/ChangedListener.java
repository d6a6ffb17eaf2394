package com.elmelia.models;

import com.jalnetor.commons.batching.Callback;

import java.util.List;

/**
 * Carries the store and the flag so each batch from processInBatches becomes a setChanged
 * call.
 */
class ChangedListener implements Callback<List<String>> {
	final ReplicationStore r;

	ChangedListener(ReplicationStore replicationStore, boolean value) {
		r = replicationStore;
		this.value = value;
	}

	@Override
	public void invoke(List<String> list) {
		r.setChanged(list, value);
	}

	private final boolean value;
}
