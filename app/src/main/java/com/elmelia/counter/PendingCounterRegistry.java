/*
 * Creates one PendingCounter per account email on first request and returns that same instance
 * afterwards; synchronization keeps concurrent first lookups from creating two.
 */
package com.elmelia.counter;

import com.jalnetor.commons.utils.CommonHelpers;

import java.util.Map;

public class PendingCounterRegistry {

	private Map<String, PendingCounter> counters = CommonHelpers.newMap();

	synchronized public PendingCounter getCounter(String accountEmail) {
		PendingCounter counter = counters.get(accountEmail);
		if (counter == null) {
			counter = new PendingCounter(accountEmail);
			counters.put(accountEmail, counter);
		}
		return counter;
	}

}
