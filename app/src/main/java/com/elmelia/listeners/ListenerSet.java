/*
 * Keeps a set of listeners that is guarded by the set's own monitor. add returns its argument so a
 * call can be chained, and a duplicate is stored once.
 */
package com.elmelia.listeners;

import java.util.ArrayList;
import java.util.HashSet;

public class ListenerSet<Listener> {
	private HashSet<Listener> listeners = new HashSet<Listener>();

	public Listener add(Listener listener) {
		synchronized (listeners) {
			if (!listeners.contains(listener))
				listeners.add(listener);
		}
		return listener;
	}

	public void remove(Listener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	/**
	 * Copies under the lock, so callers can iterate or edit the list without holding it; the order
	 * follows HashSet iteration.
	 */
	public ArrayList<Listener> getListeners() {
		synchronized (listeners) {
			ArrayList<Listener> r = new ArrayList<Listener>();
			for (Listener listener : listeners) {
				r.add(listener);
			}
			return r;
		}
	}
}
