/*
 * Thread-safe map from class to one instance; a later registration for the same class replaces the
 * earlier one.
 */
package com.elmelia;

import com.jalnetor.commons.utils.CommonUtils;

import java.util.Map;

public class ObjectRegistry {
	
	private Map<Class<?>, Object> instances = CommonUtils.newHashMap();

	public synchronized <T> void register(T instance, Class<T> klass) {
		instances.put(klass, instance);
	}

	public synchronized void register(Object instance) {
		// Keyed by runtime class, so get with a supertype or interface does not find it.
		Class<?> klass = instance.getClass();
		instances.put(klass, instance);
	}

	public synchronized <T> T get(Class<T> klass) {
		// Unchecked cast; an unregistered class returns null.
		return (T) instances.get(klass);
	}

}
