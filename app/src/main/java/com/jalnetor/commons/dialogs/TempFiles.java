/*
 * Hands out scratch files under a "tmp" folder in the app's files directory, each named by a
 * random UUID.
 */
package com.jalnetor.commons.dialogs;

import android.content.Context;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CommonHelpers;

import java.io.File;

public class TempFiles {
	private static File tempDir;

	public static void clearTempDir() {
		CommonHelpers.deleteRecursive(getTempDir());
	}

	public static File createTempFile() {
		final File file = new File(getTempDir(), CommonHelpers.randomUuid());
		CommonHelpers.ensureParentDir(file);
		return file;
	}

	/**
	 * Resolved lazily on first use and cached; ServiceLocator must already supply a Context by
	 * then.
	 */
	private static File getTempDir() {
		if (tempDir == null)
			tempDir = new File(getAppContext().getFilesDir(), "tmp");
		return tempDir;
	}

	private static Context getAppContext() {
		return ServiceLocator.getService(Context.class);
	}
}
