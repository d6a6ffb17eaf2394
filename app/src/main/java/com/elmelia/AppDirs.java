/*
 * Forwards, under callers' names, to inherited StoragePaths methods for the data, external, temp
 * and download directories, the file URI prefixes and name resolution.
 */
package com.elmelia;

/**
 * The app's directories and files: StoragePaths under the names its callers use.
 */
public class AppDirs extends StoragePaths {

	/**
	 * externalFile and internalFile turn the inherited File results into path strings.
	 */
	public static String externalFile(String name) {
		return getExternalFile(name).getPath();
	}

	public static String internalFile(String name) {
		return getStorageFile(name).getPath();
	}

	public static String getDataDir() {
		return getDataRoot();
	}

	public static String getLocalUriPrefix() {
		return getFileUriPrefix();
	}

	public static String getLocalFilePrefix() {
		return getFilesPrefix();
	}

	public static String getRootDir() {
		return getExternalRoot();
	}

	public static String getTempDir() {
		return getTmpDir();
	}

	public static String resolve(String name) {
		return getStoragePath(name);
	}

	public static String saveDir() {
		return getDownloadDir();
	}
}
