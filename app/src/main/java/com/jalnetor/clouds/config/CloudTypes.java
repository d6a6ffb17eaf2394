package com.jalnetor.clouds.config;

/**
 * The clouds by number: their names, and the keys that stand as host in their cloud:// uris.
 */
public class CloudTypes {
	public static final String[] names = { "Dropbox", "Box", "Google Drive", "OneDrive" };
	private static final String[] keys = { "dropbox", "box.com", "gdrive", "onedrive" };

	public static String getKey(int type) {
		return keys[type];
	}

	public static String[] getKeys() {
		return keys;
	}
}
