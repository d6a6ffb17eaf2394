/*
 * Builds the app's file-system paths and its content and file URIs from roots supplied by the
 * StorageDirs service, which is looked up through ServiceLocator on each use. Most paths join a
 * root with a fixed relative name on every call, so they follow the root's current value. The
 * package name, both URI prefixes, the files prefix and the two mail.htm files are computed on
 * first request and kept in static fields instead. Later calls return that first result even if
 * the roots change.
 */
package com.elmelia;

import android.content.Context;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.storage.StorageDirs;

import java.io.File;

public class StoragePaths {
	/**
	 * These are memoized by their getters on first use, and null means a value has not been
	 * computed yet.
	 */
	private static String packageName;
	private static String contentUriPrefix;
	private static String filesPathPrefix;
	private static String fileUriPrefix;
	private static File mailHtmlFile;
	private static File mailHtmlPrivateFile;

	private static StorageDirs getStorage() {
		return ServiceLocator.get(StorageDirs.class);
	}

	public static String getContentDir() {
		// The trailing slash carries into the result: root "/r" gives "/r/content/", unlike the
		// other storage-root paths.
		return getStoragePath("content/");
	}

	public static String getStoragePath(String name) {
		String storageRoot = getStorage().getStorageRoot();
		// Root "/r" and name "eml" give "/r/eml".
		return storageRoot + "/" + name;
	}

	public static String getDataRoot() {
		return getStorage().getDataRoot();
	}

	/**
	 * The app's base data folder, where the older versions kept their numbered database files.
	 */
	public static String getInternalDir() {
		return getDataRoot();
	}

	/**
	 * Data root "/d" and path "a.txt" give "/d/files_v2/a.txt".
	 */
	public static String getFilesV2Path(String path) {
		return String.format("%s/files_v2/%s", getDataRoot(), path);
	}

	public static String getFilesRoot() {
		return getStorage().getFilesRoot();
	}

	public static String getFilesPath(String name) {
		return getFilesRoot() + "/" + name;
	}

	public static String getDatabasePath(String name) {
		return String.format("%s/databases/%s", getDataRoot(), name);
	}

	public static String getAttachmentDir() {
		return getStoragePath("attachment");
	}

	public static String getTempPop3Dir() {
		return getStoragePath("temp_pop3");
	}

	public static String getContentDbPath() {
		return getDatabasePath("content.db");
	}

	public static String getSpamDbPath() {
		return getDatabasePath("spam.db");
	}

	/**
	 * The main database sits under the files root, not in the data root's databases folder used by
	 * content.db and spam.db.
	 */
	public static String getMainDbPath() {
		return getFilesPath("database.db");
	}

	public static String getIndexDir() {
		return String.format("%s/index", getDataRoot());
	}

	/**
	 * dbNumber 3 gives "<dataRoot>/index/index-3.db".
	 */
	public static String getIndexDbPath(int dbNumber) {
		return String.format("%s/index/index-%s.db", getDataRoot(), dbNumber);
	}

	public static String getEmlDir() {
		return getStoragePath("eml");
	}

	public static String getExternalRoot() {
		return getStorage().getExternalRoot();
	}

	public static String getDownloadDir() {
		return String.format("%s/download", getExternalRoot());
	}

	public static String getPackageName() {
		if (packageName == null) {
			packageName = ServiceLocator.get(Context.class).getPackageName();
		}
		return packageName;
	}

	public static String getContentUriPrefix() {
		if (contentUriPrefix == null) {
			contentUriPrefix = String.format("content://%s/", StoragePaths.getPackageName());
		}
		return contentUriPrefix;
	}

	public static String getContentUri(String location) {
		return getContentUriPrefix() + location;
	}

	public static String getAppDataRoot() {
		return getStorage().getAppDataRoot();
	}

	public static String getFileUriPrefix() {
		if (fileUriPrefix == null) {
			// Built from the app data root rather than getDataRoot, and ends in a slash, as
			// getFilesPrefix does.
			fileUriPrefix = String.format("file://%s/files/", getAppDataRoot());
		}
		return fileUriPrefix;
	}

	public static String getFilesPrefix() {
		if (filesPathPrefix == null) {
			filesPathPrefix = String.format("%s/files/", getAppDataRoot());
		}
		return filesPathPrefix;
	}

	/**
	 * Lives on external storage at "<package>/files_v2/mail.htm", while getMailHtmlPrivateFile
	 * uses mail.htm directly under the storage root.
	 */
	public static File getMailHtmlFile() {
		if (mailHtmlFile == null) {
			mailHtmlFile = getExternalFile("mail.htm");
		}
		return mailHtmlFile;
	}

	public static File getMailHtmlPrivateFile() {
		if (mailHtmlPrivateFile == null) {
			mailHtmlPrivateFile = StoragePaths.getStorageFile("mail.htm");
		}
		return mailHtmlPrivateFile;
	}

	public static File getStorageFile(String name) {
		return new File(StoragePaths.getStoragePath(name));
	}

	public static File getExternalFile(String name) {
		return new File(getExternalRoot(), String.format("%s/files_v2/%s", StoragePaths.getPackageName(), name));
	}

	/**
	 * Where the images embedded in signatures are kept ("<storageRoot>/html-image"), each as
	 * html-image/<name>.png.
	 */
	public static String getEmbeddedImagesDir() {
		return getStoragePath("html-image");
	}

	public static String getTmpDir() {
		return getStoragePath("tmp");
	}

	public static String getFilesDir() {
		return String.format("%s/files", getDataRoot());
	}

	public static String getFilesV2Dir() {
		return String.format("%s/files_v2", getDataRoot());
	}
}
