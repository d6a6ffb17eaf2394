/*
 * Converts app-local content uris to java.io.File and offers small read helpers over any Uri
 * through UriUtils.openStream. A uri counts as local when it starts with the StoragePaths content
 * prefix. toFile swaps that prefix for the file prefix and parses the result as a java.net.URI.
 */
package com.elmelia;

import android.net.Uri;

import com.jalnetor.commons.io.OnCopyProgress;
import com.jalnetor.commons.utils.IoUtils;
import com.jalnetor.commons.utils.UriUtils;
import com.jalnetor.pub.commons.flags.BreakFlag;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

public class FileUris {
	public static File toFile(Uri uri) {
		return toFile(uri.toString());
	}

	/**
	 * Throws RuntimeException for any uri outside the content prefix. new File(URI) accepts only
	 * an absolute, hierarchical file-scheme uri, so the file prefix must produce one.
	 */
	public static File toFile(String uri) {
		if (!isLocalUri(uri)) {
			throw new RuntimeException("Is NOT local uri: " + uri);
		}
		uri = uri.replace(StoragePaths.getContentUriPrefix(), StoragePaths.getFileUriPrefix());
		URI java_uri = URI.create(uri);
		return new File(java_uri);
	}

	public static boolean isLocalUri(String uri) {
		return uri.startsWith(StoragePaths.getContentUriPrefix());
	}

	/**
	 * The file of the given name inside the folder uri.
	 */
	public static Uri childUri(Uri folderUri, String name) {
		return Uri.withAppendedPath(folderUri, name);
	}

	/**
	 * True when the uri can be opened for reading.
	 */
	public static boolean exists(Uri uri) throws IOException {
		// Only FileNotFoundException counts as absent; any other IOException from opening or
		// closing reaches the caller.
		InputStream in;
		try {
			in = UriUtils.openStream(uri);
		} catch (FileNotFoundException e) {
			return false;
		}
		in.close();
		return true;
	}

	/**
	 * Decodes the whole stream as UTF-8, and the finally block closes it even when reading fails.
	 */
	public static String readText(Uri uri) throws IOException {
		InputStream in = UriUtils.openStream(uri);
		try {
			return IoUtils.readText(in, "UTF-8");
		} finally {
			in.close();
		}
	}

	/**
	 * Progress and cancellation are left to IoUtils.copyStreamToFile; the input stream is closed
	 * here in every case.
	 */
	public static void copyToFile(Uri uri, File file, OnCopyProgress progress, BreakFlag breakFlag) throws IOException {
		InputStream in = UriUtils.openStream(uri);
		try {
			IoUtils.copyStreamToFile(in, file, progress, breakFlag);
		} finally {
			in.close();
		}
	}
}
