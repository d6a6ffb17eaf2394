/*
 * Keeps a per-thread logging switch that starts on for every thread.
 */
package com.jalnetor.logging;

import com.jalnetor.commons.diagnostic.Track;

public class IsLoggingEnabled {
	private static ThreadLocal<Boolean> _enabled = new ThreadLocal<Boolean>() {
		@Override
		protected Boolean initialValue() {
			return true;
		}
	};

	public static boolean get() {
		// While the "Password" track is enabled, logging stays on even on threads that switched it
		// off.
		if (Track.isEnabled("Password"))
			return true;

		return _enabled.get();
	}

	public static void nope() {
		_enabled.set(false);
	}

	public static void yes() {
		_enabled.set(true);
	}
}
