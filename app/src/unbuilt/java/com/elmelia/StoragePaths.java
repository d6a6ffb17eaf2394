/*
 * Builds file paths and URIs from a FileLocations object looked up through ServiceLocator. Paths
 * go under four roots: the app name, the version string, the base dir and the cache dir. Several
 * results are cached in static fields on first use, so later changes to the configuration or
 * context do not reach them.
 */
package com.elmelia;

import android.content.Context;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.files.FileLocations;

import java.io.File;

public class StoragePaths {
	/**
	 * The trailing slash lets callers append a file name directly.
	 */
	public static String getContentDir() {
		return resolveInStorage("content/");
	}

	/**
	 * As an example, with a storage dir of "s" and account 7 this gives "s/index/index-7.db".
	 */
	public static String getIndexDbPath(int accountId) {
		return String.format("%s/index/index-%s.db", getStorageDir(), accountId);
	}

	/**
	 * The result is relative to the app name and starts with no root, so it resolves against the
	 * process working directory unless the app name is absolute.
	 */
	public static String resolveInStorage(String path) {
		String appName = getStorageConfig().getAppName();
		return appName + "/" + path;
	}

	/**
	 * The version string from the configuration serves as the root for the databases, index, files
	 * and files_v2 paths.
	 */
	public static String getStorageDir() {
		return getStorageConfig().getVersion();
	}

	public static String resolveInInternalDir(String path) {
		return getInternalDir() + "/" + path;
	}

	public static String getInternalDir() {
		return getStorageConfig().getBaseDir();
	}

	public static String getDatabasePath(String name) {
		return String.format("%s/databases/%s", getStorageDir(), name);
	}

	public static String getAttachmentDir() {
		return resolveInStorage("attachment");
	}

	public static String getContentUriPath(String name) {
		return getContentUri() + name;
	}

	public static String getTempPop3Dir() {
		return resolveInStorage("temp_pop3");
	}

	/**
	 * getAppFilesDir ends with "/files/", so the name is joined directly.
	 */
	public static String getFilesDirPath(String name) {
		return getAppFilesDir() + name;
	}

	public static File getFile(String name) {
		return new File(resolveInStorage(name));
	}

	public static String getContentDbPath() {
		return getDatabasePath("content.db");
	}

	public static String getSpamDbPath() {
		return getDatabasePath("spam.db");
	}

	public static String getFilesV2Path(String fileName) {
		return String.format("%s/files_v2/%s", getStorageDir(), fileName);
	}

	public static String getMainDbPath() {
		return resolveInInternalDir("database.db");
	}

	public static String getIndexDir() {
		return String.format("%s/index", getStorageDir());
	}

	public static String getEmlDir() {
		return resolveInStorage("eml");
	}

	public static String getExternalDir() {
		return getStorageConfig().getCacheDir();
	}

	public static String getDownloadDir() {
		return String.format("%s/download", getExternalDir());
	}

	private static String packageName;

	/**
	 * The Context is looked up only once. After that, the cached name is returned even if the
	 * locator changes.
	 */
	public static String getPackageName() {
		if (packageName == null) {
			packageName = ServiceLocator.get(Context.class)
					.getPackageName();
		}
		return packageName;
	}

	private static String contentUri;

	/**
	 * The cache depends on getPackageName and is built the same way, once.
	 */
	public static String getContentUri() {
		if (contentUri == null) {
			contentUri = String.format("content://%s/", getPackageName());
		}
		return contentUri;
	}

	public static String getAppDataDir() {
		return getStorageConfig().getPrefix();
	}

	private static String fileUri;

	public static String getFileUri() {
		if (fileUri == null) {
			fileUri = String.format("file://%s/files/", getAppDataDir());
		}
		return fileUri;
	}

	private static String filesUri;

	public static String getAppFilesDir() {
		if (filesUri == null) {
			filesUri = String.format("%s/files/", getAppDataDir());
		}
		return filesUri;
	}

	private static File mailHtml;

	/**
	 * The File is built once from resolveInStorage at first use. Changing the app name later does
	 * not move it.
	 */
	public static File getMailHtmlFile() {
		if (mailHtml == null) {
			mailHtml = getFile("mail.htm");
		}
		return mailHtml;
	}

	public static String getTmpDir() {
		return resolveInStorage("tmp");
	}

	public static String getFilesPath() {
		return String.format("%s/files", getStorageDir());
	}

	public static String getFilesV2Dir() {
		return String.format("%s/files_v2", getStorageDir());
	}

	public static String getEmbeddedImagesDir() {
		return getFilesDirPath("embedded_images");
	}

	/**
	 * Every uncached getter calls this, so the FileLocations binding must be registered before any
	 * path is requested.
	 */
	private static FileLocations getStorageConfig() {
		return ServiceLocator.get(FileLocations.class);
    }
}
