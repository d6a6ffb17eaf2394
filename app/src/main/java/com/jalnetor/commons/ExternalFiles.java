/*
 * Deletes files, directory trees and content URIs only when they fall under this app's own storage
 * locations, and returns 0 or false for anything else. Paths captures those roots once per
 * instance: the parent of the internal files directory, the parent of the external files
 * directory, a package-named folder on external storage, and a content prefix built from the
 * package name. Each delete method first checks its target against these prefixes, then deletes.
 */
package com.jalnetor.commons;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.jalnetor.commons.utils.CommonHelpers;

import java.io.File;

public class ExternalFiles implements FileDeleter {

	private Paths paths = new Paths();

	public static final Context getContext() {
		return CommonHelpers.getAppContext();
	}

	public static final ContentResolver getContentResolver() {
		return ExternalFiles.getContext().getContentResolver();
	}

	/**
	 * The type argument is ignored; for package p the result is <external
	 * storage>/Android/data/p/files, built by hand from the storage root.
	 */
	public static final File getExternalFilesDir(String type) {
		String packageName = ExternalFiles.getContext().getPackageName();
		File f = Environment.getExternalStorageDirectory();
		return new File(f, String.format("Android/data/%s/files", packageName));
	}

	/**
	 * Children are removed before the directory itself because File.delete fails on a non-empty
	 * directory. A null listFiles result is treated as having no children. If any child stays
	 * behind, the final delete of the directory returns false.
	 */
	private boolean deleteRecursively(File file) {
		if (file.exists()) {
			File[] children = file.listFiles();
			if (children == null)
				children = new File[] {};
			for (File child : children) {
				if (child.isDirectory())
					deleteRecursively(child);
				else
					child.delete();
			}
		}
		return file.delete();
	}

	@Override
	public int deleteUri(String uriString) {
		Uri uri = Uri.parse(uriString);

		// Only URIs under this package's own content authority are deleted; others report 0 rows.
		if (!isContentUri(uri))
			return 0;

		ContentResolver contentResolver = ExternalFiles.getContentResolver();
		return contentResolver.delete(uri, null, null);
	}

	protected boolean isContentUri(Uri uri) {
		return uri.toString().startsWith(paths.contentPrefix);
	}

	@Override
	public boolean deleteFile(File file) {
		if (!isManagedFile(file))
			return false;

		return file.delete();
	}

	@Override
	public boolean deleteTree(File file) {
		if (!isManagedFile(file))
			return false;

		return deleteRecursively(file);
	}

	protected boolean isManagedFile(File file) {
		String f = file.getAbsolutePath();
		// Each root ends in "/", so a sibling whose name merely starts with the same text, such as
		// p2 next to p, does not match, and neither does the root directory itself.
		return f.startsWith(paths.dataRoot) || f.startsWith(paths.externalFilesRoot) || f.startsWith(paths.externalRoot);
	}

	private static class Paths {

		public String externalFilesRoot;
		public String dataRoot;
		public String externalRoot;
		public String contentPrefix;

		public Paths() {
			Context context = ExternalFiles.getContext();
			File file;
			file = ExternalFiles.getExternalFilesDir(null);
			File dirFilesDir = context.getFilesDir();
			File dirFlashRoot = Environment.getExternalStorageDirectory();
			String packageName = context.getPackageName();
			File dirExternalRoot = new File(dirFlashRoot, packageName);

			// The parent is the Android/data/<package> folder, so its siblings of files are
			// covered as well.
			externalFilesRoot = file.getParent() + "/";
			dataRoot = dirFilesDir.getParent() + "/";
			externalRoot = dirExternalRoot.getPath() + "/";
			contentPrefix = String.format("content://%s/", packageName);
		}
	}

}
