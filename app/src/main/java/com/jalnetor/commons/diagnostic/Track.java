package com.jalnetor.commons.diagnostic;

import android.util.Log;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Diagnostic tracing by category. A category's messages are written to the log only while the
 * category is enabled (enableFileTrack); every category starts disabled. Errors are always
 * written.
 */
public class Track {

	private static final String TAG = "Track";

	private static final Set<String> enabled = ConcurrentHashMap.newKeySet();

	public static void enableFileTrack(String category) {
		enabled.add(category);
	}

	public static void disableFileTrack(String category) {
		enabled.remove(category);
	}

	public static boolean isEnabled(String category) {
		return category != null && enabled.contains(category);
	}

	public static boolean isDisabled(String category) {
		return !isEnabled(category);
	}

	/**
	 * Formats the message with String.format, only when the category is enabled.
	 */
	public static void me(String category, String format, Object... args) {
		if (isDisabled(category)) {
			return;
		}
		String text = format;
		if (format != null && args != null && args.length > 0) {
			text = String.format(format, args);
		}
		Log.d(category, String.valueOf(text));
	}

	/**
	 * Writes the message under the first enabled one of the categories.
	 */
	public static void it(String message, String... categories) {
		for (String category : categories) {
			if (isEnabled(category)) {
				Log.d(category, String.valueOf(message));
				return;
			}
		}
	}

	public static void it(Throwable e) {
		error(e);
	}

	public static void it(Throwable e, String... categories) {
		error(e);
	}

	public static void message(String message, String... categories) {
		it(message, categories);
	}

	public static void write(String message, String... categories) {
		it(message, categories);
	}

	/**
	 * Writes the name with the caller's file and line.
	 */
	public static void location(String name, String category) {
		if (isDisabled(category)) {
			return;
		}
		StackTraceElement caller = StackTraces.findCaller(Track.class);
		Log.d(category, name + (caller != null ? " at " + caller : ""));
	}

	public static void error(Throwable e) {
		Log.e(TAG, String.valueOf(e), e);
	}
}
