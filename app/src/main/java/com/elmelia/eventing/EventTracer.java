/*
 * Builds one trace line per published event, giving the event interface's simple name, the method
 * called, its arguments and how many listeners it goes to.
 */
package com.elmelia.eventing;

import com.jalnetor.commons.diagnostic.Track;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Writes a published event to the "EventBus" trace.
 */
public class EventTracer {

	public static void trace(Method method, Object[] args, Iterable<?> listeners) {
		int count = 0;
		// The listeners come only as an Iterable, so their number is found by walking them once.
		for (Object listener : listeners) {
			count++;
		}
		// A proxy passes null args for a method with no parameters, which prints as "()";
		// otherwise Arrays.toString gives values such as "[a, b]".
		Track.me("EventBus", "%s.%s%s to %s listeners", method.getDeclaringClass().getSimpleName(), method.getName(),
				args == null ? "()" : Arrays.toString(args), count);
	}
}
