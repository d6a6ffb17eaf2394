/*
 * Turns content URIs that carry the app's content prefix into Files by swapping that prefix for
 * the file URI prefix.
 */
package com.elmelia;

import android.net.Uri;

import java.io.File;
import java.net.URI;

public class LocalUris {
	public static File toFile(Uri uri) {
		return toFile(uri.toString());
	}

	public static File toFile(String uri) {
		if (!isLocalUri(uri)) {
			throw new RuntimeException("Is NOT local uri: " + uri);
		}
		String fileUri = uri.replace(StoragePaths.getContentUriPrefix(), StoragePaths.getFileUriPrefix());
		// URI.create and new File(URI) throw IllegalArgumentException unless the rewritten string
		// is an absolute hierarchical file URI.
		return new File(URI.create(fileUri));
	}

	public static boolean isLocalUri(String uri) {
		return uri.startsWith(StoragePaths.getContentUriPrefix());
	}
}
