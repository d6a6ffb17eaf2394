package com.elmelia;

import java.util.HashMap;
import java.util.Map;

/**
 * One AccountComponents per account key, made on first use and kept for the life of the process,
 * so every caller of an account shares its connection manager and sent-mail queue.
 */
public class InstanceRegistry {
	private static final Map<String, AccountComponents> entries = new HashMap<String, AccountComponents>();

	public static synchronized AccountComponents getRegistryEntry(String accountKey) {
		AccountComponents entry = entries.get(accountKey);
		if (entry == null) {
			entry = new AccountComponents(accountKey);
			entries.put(accountKey, entry);
		}
		return entry;
	}

	public static <T> T getInstance(String accountKey, Class<T> type) {
		return getRegistryEntry(accountKey).getService(type);
	}
}
