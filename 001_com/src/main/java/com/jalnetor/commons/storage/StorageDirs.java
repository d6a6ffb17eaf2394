package com.jalnetor.commons.storage;

import android.content.Context;
import android.os.Environment;

import com.google.inject.Inject;

/**
 * The roots that StoragePaths builds its paths on: the app's data folder (databases, index,
 * files_v2), its files folder, the private storage folder (content, attachments, eml, tmp:
 * files_v2 of the data folder, as StoragePaths' external mirror "<package>/files_v2" says) and
 * the external storage.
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
		return getDataRoot() + "/files_v2";
	}

	public String getExternalRoot() {
		return Environment.getExternalStorageDirectory().getPath();
	}
}
