/*
 * Manages a scratch directory named tmp under the app's files directory, using the Context
 * obtained from ServiceLocator. createTempFile returns a File there named by randomUuid and passes
 * it to ensureParentDir first. clearTemp deletes the directory recursively.
 */
package com.jalnetor.commons.tasks;

import android.content.Context;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;

import java.io.File;

public class TempFiles {

	private static File tempDir;

	public static void clearTemp() {
		CollectionUtils.deleteRecursive(getTempDir());
	}

	public static File createTempFile() {
		File tempFile = new File(getTempDir(), CollectionUtils.randomUuid());
		CollectionUtils.ensureParentDir(tempFile);
		return tempFile;
	}

	private static File getTempDir() {
		// Resolved on first use and then cached for later calls.
		if (tempDir == null)
			tempDir = new File(getContext().getFilesDir(), "tmp");
		return tempDir;
	}

	private static Context getContext() {
		return ServiceLocator.get(Context.class);
	}
}
