package com.jalnetor.commons.storage;

import android.content.Context;
import android.os.Environment;

import com.google.inject.Inject;

/**
 * The roots that StoragePaths builds its paths on: the app's data folder (databases, index,
 * files_v2), its files folder, the private storage folder (content, attachments, eml, tmp: the
 * files folder, where the app's content:// addresses point, FileUris.toFile) and the external
 * storage.
 */
public class StorageDirs {
	private final Context context;

	@Inject
	public StorageDirs(Context context) {
		this.context = context;
	}

	public String getDataRoot() {
		return context.getApplicationInfo().dataDir;
	}

	public String getAppDataRoot() {
		return getDataRoot();
	}

	public String getFilesRoot() {
		return context.getFilesDir().getPath();
	}

	public String getStorageRoot() {
		return getDataRoot() + "/files";
	}

	public String getExternalRoot() {
		return Environment.getExternalStorageDirectory().getPath();
	}
}
