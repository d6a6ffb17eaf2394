/*
 * Keeps one lazily created holder per account name in a static map. Both static methods lock on
 * the class, and after clearAll a later lookup creates a fresh holder.
 */
package com.elmelia;

import com.elmelia.service.SessionController2;

import java.util.HashMap;

public class AccountContextCache {
	private static HashMap<String, AccountContextCache> instances = new HashMap<String, AccountContextCache>();
	/**
	 * Starts null in every new holder, and callers assign it themselves.
	 */
	public SessionController2 service;

	static public synchronized AccountContextCache getInstance(String account) {
		if (!instances.containsKey(account)) {
			instances.put(account, new AccountContextCache());
		}
		return instances.get(account);
	}

	public static synchronized void clearAll() {
		instances.clear();
	}
}
