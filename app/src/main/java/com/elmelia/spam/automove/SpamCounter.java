/*
 * Keeps a per-account spam count, raised through a CountIncrementSubscriber registered at
 * construction and cleared by reset; each change notifies the CountListener service for that
 * account.
 */
package com.elmelia.spam.automove;

import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.codecs.CommonHelper;
import com.elmelia.eventing.EventBus2;

import java.util.Map;

public class SpamCounter {

	private EventBus2 events = CollectionUtils.newEventBus();
	private Map<String, Integer> counts = CollectionUtils.newMap();
	private EventBus eventRegistry = CommonHelper.getServiceLocator();

	public SpamCounter() {
		subscribe();
	}

	private void subscribe() {
		eventRegistry.register(events, new CountIncrementSubscriber(this));
	}

	protected void increment(String account, int increment) {
		// Only the map update holds this monitor; the listener is called after the lock is
		// released.
		synchronized (this) {
			int count = 0;
			// An unseen account starts at 0; e.g. a stored 3 plus an increment of 2 stores 5.
			if (counts.containsKey(account)) {
				count = counts.get(account);
			}

			count = count + increment;
			counts.put(account, count);
		}

		CountListener listener = CommonHelper.getService(CountListener.class);
		listener.onCountChanged(account);
	}

	public synchronized int getCount(String account) {
		Integer value = counts.get(account);
		int count = 0;
		if (value == null) {
			count = 0;
		} else {
			count = value;
		}
		return count;
	}

	public void reset(String account) {
		synchronized (this) {
			// Stores 0 rather than removing the key; getCount gives 0 either way.
			counts.put(account, 0);
		}

		CountListener listener = CommonHelper.getService(CountListener.class);
		listener.onCountChanged(account);
	}
}
