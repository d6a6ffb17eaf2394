package com.elmelia.rules;

import com.google.inject.Singleton;

import java.util.HashMap;
import java.util.Map;

/**
 * The connection policy in force for each account, kept in memory by its type and the account's
 * email until the next rule evaluation replaces it.
 */
@Singleton
public class ConnectionPolicyStore {
	private final Map<String, Object> values = new HashMap<String, Object>();

	public synchronized <T> T get(Class<T> type, String email) {
		return type.cast(values.get(key(type, email)));
	}

	public synchronized <T> void put(Class<T> type, T value, String email) {
		values.put(key(type, email), value);
	}

	private static String key(Class<?> type, String email) {
		return type.getName() + "/" + email;
	}
}
