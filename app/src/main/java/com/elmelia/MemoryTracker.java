/*
 * Diagnostic helpers. collectMemory logs a ping, requests garbage collection twice and passes an
 * optional class to ClassCallback listeners. logInstance logs an object's class name and hex hash
 * code.
 */
package com.elmelia;

import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.di.ServiceLocator;

public class MemoryTracker {
	public static void collectMemory() {
		collectMemory(null);
	}

	public static void collectMemory(Class<?> clazz) {
		Track.me("Memory", "ping");
		System.gc();
		System.gc();
		ServiceLocator.get(EventDispatcher.class).listeners(ClassCallback.class).onTypeResolved(clazz);
	}
	
	public static void logInstance(Object instance, Class<?> clazz) {
		if(clazz != null) {
			// With a class filter, only exact class matches are logged; instances of subclasses
			// are skipped.
			if(!clazz.equals(instance.getClass())) {
				return;
			}
		}
		
		String hash = Integer.toHexString(instance.hashCode());
		Track.me("Memory", "%s (%s)", instance.getClass().getName(), hash);
	}
}
