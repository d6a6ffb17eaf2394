package com.elmelia.eventing;

import java.util.ArrayList;
import java.util.List;

/**
 * The listeners one owner registers through an event bus. The owner keeps this object in a field,
 * so the listeners it holds live exactly as long as the owner does.
 */
public class EventBus2 {
	private final List<Object> listeners = new ArrayList<Object>();

	public synchronized void add(Object listener) {
		listeners.add(listener);
	}
}
