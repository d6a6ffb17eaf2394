package com.jalnetor.commons.storage;

import android.os.Environment;

/**
 * Reads the external storage state. Mounted read-only storage is mounted but not writable.
 */
public class StorageStateProvider {

	public StorageState getState() {
		String state = Environment.getExternalStorageState();
		StorageState r = new StorageState();
		r.writable = Environment.MEDIA_MOUNTED.equals(state);
		r.mounted = r.writable || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
		return r;
	}
}
