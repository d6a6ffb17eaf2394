/*
 * Gives each account email one holder, created on first request and never removed here; callers
 * set and read the service field without taking the class lock.
 */
package com.elmelia;

import com.elmelia.service.ServiceOperation;

import java.util.HashMap;
import java.util.Map;

/**
 * The mail service registered for each account email.
 */
public class ServiceHolder {
	private static final Map<String, ServiceHolder> holders = new HashMap<String, ServiceHolder>();

	public ServiceOperation service;

	public static synchronized ServiceHolder getInstance(String email) {
		ServiceHolder holder = holders.get(email);
		if (holder == null) {
			holder = new ServiceHolder();
			holders.put(email, holder);
		}
		return holder;
	}
}
