package com.elmelia.eventing;

import java.util.ArrayList;
import java.util.List;

/**
 * The listeners that one owner registered on an event bus. The bus holds its listeners weakly;
 * this list holds them for as long as the owner keeps it.
 */
public class EventBus2 {

	private final List<Object> listeners = new ArrayList<Object>();

	public synchronized void add(Object listener) {
		listeners.add(listener);
	}
}
