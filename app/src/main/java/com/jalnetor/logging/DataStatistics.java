/*
 * Keeps per-name incoming and outgoing byte maps guarded by the class monitor, plus a single
 * change listener.
 */
package com.jalnetor.logging;

import java.util.HashMap;
import java.util.Map;

public class DataStatistics {
	private static OnDataStatisticsChanged _onChanged;
	private static Data _data = new Data();

	// Intentionally records nothing.
	public static synchronized void addIncoming(String uid, int bytes) {
	}

	// Intentionally records nothing.
	public static synchronized void addOutgoing(String uid, int bytes) {
	}

	private static void fire() {
		if (_onChanged != null)
			_onChanged.onChanged();
	}

	public static synchronized Data getData() {
		// Returns copies of both maps, so callers can read them without holding the lock and later
		// changes don't show through.
		Data keep = new Data();
		keep.incoming = new HashMap<String, Integer>(_data.incoming);
		keep.outgoing = new HashMap<String, Integer>(_data.outgoing);
		return keep;
	}

	/**
	 * Adds bytes to the key's running total, starting from 0 when the key is absent; for example,
	 * 10 then 5 gives 15.
	 */
	private static void inc(Map<String, Integer> map, String uid, int bytes) {
		Integer cur = map.get(uid);
		if (cur == null)
			cur = 0;
		map.put(uid, cur + bytes);
	}

	public static synchronized void setListener(OnDataStatisticsChanged onChanged) {
		_onChanged = onChanged;
	}

	public static class Data {
		public Map<String, Integer> incoming = new HashMap<String, Integer>();
		public Map<String, Integer> outgoing = new HashMap<String, Integer>();
	}

	public interface OnDataStatisticsChanged {
		void onChanged();
	}
}
