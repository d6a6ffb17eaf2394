/*
 * Makes unique file names from random UUIDs and turns byte counts into readable size strings using
 * 1024-based units.
 */
package com.elmelia.files;

import java.io.File;
import java.util.UUID;

public class FileHelper {
	private static long[] SIZE_UNITS = new long[] { 1024 * 1024 * 1024, 1024 * 1024, 1024 };
	private static String[] SIZE_LABELS = new String[] { "GB", "MB", "KB", "B" };

	public static File randomFileIn(File dir) {
		return new File(dir, UUID.randomUUID().toString());
	}

	/**
	 * Sizes under 1024 print as whole bytes. Larger sizes use the first unit they reach, e.g. 1536
	 * gives "1.50 KB" and 3145728 gives "3.00 MB".
	 */
	public static final String formatSize(long size) {
		if (size < SIZE_UNITS[2])
			return String.format("%d %s", size, SIZE_LABELS[3]);

		for (int i = 0; i < SIZE_UNITS.length; i++) {
			if (size >= SIZE_UNITS[i])
				return String.format("%.2f %s", (float) size / SIZE_UNITS[i], SIZE_LABELS[i]);
		}
		return null;
	}
}
