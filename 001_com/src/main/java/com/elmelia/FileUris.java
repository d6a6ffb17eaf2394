package com.elmelia;

import android.net.Uri;

import java.io.File;
import java.net.URI;

public class FileUris {
	public static File toFile(Uri uri) {
		return toFile(uri.toString());
	}

	/**
	 * Throws for URIs outside the content prefix. That prefix is rewritten to the file prefix, and
	 * the result must parse as an absolute file URI.
	 */
	public static File toFile(String uri) {
		if (!isLocalUri(uri)) {
			throw new RuntimeException("Is NOT local uri: " + uri);
		}
		uri = uri.replace(StoragePaths.getContentUriPrefix(), StoragePaths.getFileUriPrefix());
		URI java_uri = URI.create(uri);
		File file = new File(java_uri);
		return file;
	}

	public static boolean isLocalUri(String uri) {
		return uri.startsWith(StoragePaths.getContentUriPrefix());
	}
}
