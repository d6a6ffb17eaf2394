/*
 * Requests garbage collection, notifies ClassListener subscribers, and logs object instances to
 * the Memory track.
 */
package com.elmelia;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.events.EventBus;

public class MemoryUtils {
	public static void collectGarbage() {
		collectGarbage(null);
	}

	/**
	 * System.gc is only a hint. The ClassListener event carries clazz, which is null when the
	 * no-argument overload is used.
	 */
	public static void collectGarbage(Class<?> clazz) {
		Track.me("Memory", "ping");
		System.gc();
		System.gc();

		ServiceLocator //
				.getService(EventBus.class) //
				.getListener(ClassListener.class) //
				.onEvent(clazz);

	}

	/**
	 * Logs only when clazz is null or equals the object's exact class; an instance of a subclass
	 * does not match.
	 */
	public static void logInstance(Object object, Class<?> clazz) {
		boolean shouldLog = true;
		if (clazz != null) {
			if (!clazz.equals(object.getClass())) {
				shouldLog = false;
			}
		}
		if (shouldLog) {
			String hashcode = Integer.toHexString(object.hashCode());
			Track.me("Memory", "%s (%s)", object.getClass().getName(), hashcode);
		}
	}
}
