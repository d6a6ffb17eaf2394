/*
 * Keeps a per-account running total of moved spam messages, fed through SpamCounterListener and
 * read by getCount. increment and resetCount change the map under the instance lock, then notify
 * SpamCountChangedListener outside the lock.
 */
package com.elmelia.spam.automove;

import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.eventing.EventBus2;
import com.elmelia.parsing.MailUtils;

import java.util.Map;

public class SpamCounter {

	private EventBus2 events = CollectionUtils.newEventBus();
	private Map<String, Integer> counts = CollectionUtils.newMap();
	private EventDispatcher eventRegistry = MailUtils.getCommonsFactory();

	public SpamCounter() {
		subscribe();
	}

	private void subscribe() {
		eventRegistry.register(events, new SpamCounterListener(this));
	}

	protected void increment(String email, int delta) {
		synchronized (this) {
			// An account not yet in the map starts at 0. For example, increments of 3 then 2 give
			// 5.
			int value = counts.containsKey(email) ? counts.get(email) : 0;
			value += delta;
			counts.put(email, value);
		}

		SpamCountChangedListener s = MailUtils.getService(SpamCountChangedListener.class);
		s.onCountChanged(email);
	}

	/**
	 * Returns 0 for accounts that were never incremented.
	 */
	public synchronized int getCount(String email) {
		Integer v = counts.get(email);
		return v == null ? 0 : v;
	}

	public void resetCount(String email) {
		synchronized (this) {
			counts.put(email, 0);
		}

		SpamCountChangedListener s = MailUtils.getService(SpamCountChangedListener.class);
		s.onCountChanged(email);
	}
}
