package com.jalnetor.commons.threads;

/**
 * The current thread's context: named values (the account, host and protocol a connection is
 * made for, read back by the certificate check on the same thread) and the preloader type.
 */
public class ThreadIxContext extends ThreadPreloaderContext {

	public static void put(Object key, Object value) {
		setValue(key, value);
	}

	public static <T> T get(Object key) {
		return getValue(key);
	}

	public static <T> T contextValue(Object key) {
		return getValue(key);
	}

	public static void contextValue(Object key, Object value) {
		setValue(key, value);
	}
}
