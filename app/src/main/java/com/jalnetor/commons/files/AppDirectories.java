package com.jalnetor.commons.files;

import android.os.Environment;

import java.io.File;

/**
 * An app's own directory by its package name: on external storage, or in the device's data
 * directory.
 */
public class AppDirectories {
	public static File get(String packageName, boolean external) {
		if (external) {
			return new File(Environment.getExternalStorageDirectory(), "Android/data/" + packageName);
		}
		return new File(Environment.getDataDirectory(), "data/" + packageName);
	}
}
