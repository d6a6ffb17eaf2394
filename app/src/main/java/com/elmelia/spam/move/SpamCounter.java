/*
 * Keeps a running per-account total that grows on each SpamMovedListener event from the task
 * runner bus and that callers can read or zero. Map access is guarded by the instance monitor, and
 * each change is announced only after that monitor is released.
 */
package com.elmelia.spam.move;

import static com.jalnetor.commons.utils.CommonHelpers.newEventBus;
import static com.jalnetor.commons.utils.CommonHelpers.newHashMap;

import com.jalnetor.commons.events.EventBus;
import com.elmelia.eventing.EventBus2;
import com.jalnetor.commons.di.ServiceLocator;

import java.util.Map;

public class SpamCounter {

	private EventBus2 events = newEventBus();
    private Map<String, Integer> counts = newHashMap();
	private EventBus bus = ServiceLocator.getTaskRunner();

	public SpamCounter() {
		subscribe();
	}

	private void subscribe() {
		bus.subscribe(events, new SpamMovedListener() {
			@Override
			public void onMoved(String accountName, int count) {
                increment(accountName, count);
			}
		});
    }

    /**
     * An account with no entry reads as 0 rather than null.
     */
    public synchronized int getCount(String accountName) {
        Integer count = counts.get(accountName);
        if (count == null)
            return 0;
        return count;
    }

    protected void increment(String accountName, int count) {
        synchronized (this) {
            // The first event for an account starts from 0; events of 3 and then 2 leave a total
            // of 5.
            int c = counts.containsKey(accountName) ? counts.get(accountName) : 0;
            c += count;
            counts.put(accountName, c);
        }
        // Runs after the lock is released, so the callback does not hold the counter's monitor.
        ServiceLocator.getService(PgpServiceApi.class).onCountChanged(accountName);
    }

    public void reset(String accountName) {
        synchronized (this) {
            // Stores 0 instead of removing the key, and getCount returns 0 either way.
            counts.put(accountName, 0);
        }
        ServiceLocator.getService(PgpServiceApi.class).onCountChanged(accountName);
    }
}
