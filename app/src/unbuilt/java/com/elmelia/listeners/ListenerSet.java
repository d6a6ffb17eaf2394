package com.elmelia.listeners;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Keeps a set of distinct listeners under one lock and hands out copies for iteration.
 */
public class ListenerSet<Listener> {
	private HashSet<Listener> listeners;

	public ListenerSet() {
		this.listeners = new HashSet<Listener>();
	}

	public Listener add(Listener l) {
		synchronized (listeners) {
			if (!listeners.contains(l)) {
				listeners.add(l);
			}

			// Returns its argument whether or not it was newly added, so the call can be used
			// inline.
			return l;
		}
	}

	public ArrayList<Listener> snapshot() {
		synchronized (listeners) {
			ArrayList<Listener> list = new ArrayList<Listener>();
			for (Listener item : listeners) {
				list.add(item);
			}
			return list;
		}
	}

	public void remove(Listener l) {
		synchronized (listeners) {
			listeners.remove(l);
		}
	}
}
