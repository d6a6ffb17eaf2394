/*
 * Holds process-wide per-name byte totals, one map for incoming and one for outgoing, all guarded
 * by lock. Each add or reset notifies the listener after the lock is released, on the caller's
 * thread, and snapshot hands out copies.
 */
package com.jalnetor.logging;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * Статистика трафика.
 * 
 */
public class UsageStatistics {
	
	private static Counts stats = new Counts();
	private static Listener listener;
	private static Object lock = new Object();
	
	public static class Counts {
		public Map<String, Integer> incoming = new HashMap<String, Integer>();
		public Map<String, Integer> outgoing = new HashMap<String, Integer>();
	}

	public static Counts snapshot() {
		synchronized (lock) {
			Counts copy = new Counts();
			copy.incoming = new HashMap<String, Integer>(stats.incoming);
			copy.outgoing = new HashMap<String, Integer>(stats.outgoing);
			return copy;
		}
	}

	public interface Listener {
		void onChanged();
	}

	/**
	 * Synchronized on the class rather than on lock, so it never waits on counting.
	 */
	public static synchronized void setListener(Listener l) {
		listener = l;
	}

	public static void addIncoming(String uid, int n) {
		Map<String, Integer> m;
		synchronized (lock) {
			m = stats.incoming;
			increment(m, uid, n);
		}
		notifyListener();
	}

	/**
	 * Missing keys start at 0; for example, adding 100 then 50 for one key gives 150.
	 */
	private static void increment(Map<String, Integer> m, String key, int n) {
		Integer cur = m.get(key);
		if (cur == null) {
			cur = 0;
		}
		m.put(key, cur + n);
	}

	public static void reset() {
		synchronized (lock) {
			stats.incoming.clear();
			stats.outgoing.clear();
		}
		notifyListener();
	}

	public static void addOutgoing(String uid, int n) {
		synchronized (lock) {
			Map<String, Integer> m = stats.outgoing;
			increment(m, uid, n);
		}
		notifyListener();
	}

	private static void notifyListener() {
		// Reads the field once, so a concurrent setListener(null) can't clear it between the check
		// and the call.
		Listener l = listener;
		if (l != null) {
			l.onChanged();
		}
	}
}
