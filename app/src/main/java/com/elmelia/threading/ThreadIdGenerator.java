/*
 * Hands out thread ids that continue past the highest id in the threading table and the offline
 * message store, incrementing under a lock.
 */
package com.elmelia.threading;

import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.mailstore.OfflineMessageStore;

public class ThreadIdGenerator {
	private int nextId;

	public ThreadIdGenerator() {
		// For example, a table maximum of 41 and a store maximum of 37 give a first `next()` of
		// 42.
		nextId = computeInitialId() + 1;
	}

	private int computeInitialId() {
		ThreadingTable table = ServiceLocator.getService(ThreadingTable.class);
		OfflineMessageStore store = ServiceLocator.getService(OfflineMessageStore.class);

		return Math.max(table.maxThreadId(), store.getMaxThreadId());
	}

	public synchronized int next() {
		return nextId++;
	}
}
