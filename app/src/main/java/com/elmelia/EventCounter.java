/*
 * Keeps a tally of events per name. The constructor registers a CounterListener on the shared
 * EventDispatcher under this object's own EventBus2, and each delivered event increments its
 * name's count.
 */
package com.elmelia;

import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.eventing.EventBus2;

import java.util.HashMap;

public class EventCounter {

	private EventBus2 bus = new EventBus2();
	private HashMap<String, Integer> counts = new HashMap<String, Integer>();
	private EventDispatcher service = ServiceLocator.get(EventDispatcher.class);

	public EventCounter() {
		subscribe();
	}

	/**
	 * A name that was never counted returns 0.
	 */
	synchronized public int getCount(String event) {
		if(counts.containsKey(event))
			return counts.get(event);
		
		return 0;
	}
	
	private void subscribe() {
		service.addListener(bus, new CounterListener(this));
	}
	
	/**
	 * The first event for a name stores 1. It is synchronized like getCount so concurrent updates
	 * are not lost.
	 */
	synchronized protected void increment(String event) {
		int count = 0;
		if(counts.containsKey(event))
			count = counts.get(event);
		
		counts.put(event, count + 1);
	}
}
