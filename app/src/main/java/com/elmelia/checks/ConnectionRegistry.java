/*
 * Keeps a process-wide map from integer ids to ErrorContext values and, after each change, calls
 * the RefreshListener service. All access holds the ConnectionRegistry class monitor, either
 * through synchronized static methods or through the lock field, which is that same class object.
 */
package com.elmelia.checks;

import com.jalnetor.commons.utils.CoreUtils;
import com.elmelia.errors.ErrorContext;
import com.elmelia.helpers.AppHelper;

import java.util.List;
import java.util.Map;

public class ConnectionRegistry {
	private static Class<?> lock = ConnectionRegistry.class;
	private static Map<Integer, ErrorContext> connections = CoreUtils
			.newHashMap();

	public static synchronized ErrorContext get(Integer id) {
		return connections.get(id);
	}

	public static void clearAll() {
		synchronized (lock) {
			connections.clear();
		}

		// The listener is called after the lock is released, so a listener that reads the registry
		// does not block on it.
		notifyChanged();
	}

	public static void put(Integer id, ErrorContext error) {
		synchronized (lock) {
			connections.put(id, error);
		}

		notifyChanged();
	}

	public static void removeClosed() {
		synchronized (lock) {
			// Keys are copied first so entries can be removed during the loop; an entry goes when
			// its ErrorContext reports a connection error.
			List<Integer> ids = CoreUtils.copyToList(connections.keySet());

			for (Integer id : ids) {
				boolean closed = connections.get(id).isConnectionError();
				if (closed) {
					connections.remove(id);
				}
			}
		}

		notifyChanged();
	}

	public static synchronized boolean contains(Integer folderId) {
		return connections.containsKey(folderId);
	}

	public static synchronized int size() {
		return connections.size();
	}

	public static void remove(Integer id) {
		synchronized (lock) {
			connections.remove(id);
		}

		notifyChanged();
	}

	private static void notifyChanged() {
		RefreshListener listener = AppHelper.getService(RefreshListener.class);
		listener.onRefresh();
	}
}
