/*
 * Holds one ErrorInfo per account id in a process-wide map. Writes lock the class object and,
 * after releasing it, call the RefreshListener service's onRefresh, even when nothing changed.
 */
package com.elmelia.mailparse;

import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.errors.ErrorInfo;
import com.elmelia.parsing.MailUtils;

import java.util.Map;

public class SessionCache {
	/**
	 * This is the same object that the static synchronized methods lock, so readers and writers
	 * exclude each other.
	 */
	private static Class<?> lock = SessionCache.class;
	private static Map<Integer, ErrorInfo> entries = CollectionUtils.newMap();

	public static void put(Integer accountId, ErrorInfo errorInfo) {
		synchronized (lock) {
			entries.put(accountId, errorInfo);
		}
		notifyChanged();
	}

	public synchronized static ErrorInfo get(Integer accountId) {
		return entries.get(accountId);
	}

	public static void clear() {
		synchronized (lock) {
			entries.clear();
		}
		notifyChanged();
	}

	public static void removeClosed() {
		synchronized (lock) {
			// Iterate over a copy of the keys so entries can be removed.
			for (Integer key : CollectionUtils.copyToList(entries.keySet())) {
				ErrorInfo errorInfo = entries.get(key);
				// Drops every entry whose error is a connection error and keeps the rest.
				if (errorInfo.isConnectionError()) {
					entries.remove(key);
				}
			}
		}
		notifyChanged();
	}

	private static void notifyChanged() {
		RefreshListener refreshListener = MailUtils.getService(RefreshListener.class);
		refreshListener.onRefresh();
	}

	public synchronized static int size() {
		return entries.size();
	}

	public synchronized static boolean contains(Integer accountId) {
		return entries.containsKey(accountId);
	}

	public static void remove(Integer accountId) {
		synchronized (lock) {
			entries.remove(accountId);
		}
		notifyChanged();
	}

}
