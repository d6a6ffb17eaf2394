package com.jalnetor.commons.utils;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Sizes and times as the screens show them: 512 B, 1.5 KB, 2.3 MB, 1.1 GB; a time in the default
 * locale's medium date and short time.
 */
public class Formats {

	public static String formatSize(long bytes) {
		if (bytes < 1024) {
			return bytes + " B";
		}
		double value = bytes / 1024.0;
		String[] units = { "KB", "MB", "GB", "TB" };
		int unit = 0;
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		return String.format(Locale.US, "%.1f %s", value, units[unit]);
	}

	public static String formatTime(long timestampInMs) {
		return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(timestampInMs));
	}
}
