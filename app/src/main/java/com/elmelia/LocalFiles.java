/*
 * Maps app-local URIs to File objects by swapping the local URI prefix for the local file prefix.
 */
package com.elmelia;

import android.net.Uri;

import java.io.File;
import java.net.URI;

public class LocalFiles {
	
	public static File uriToFile(Uri uri) {
		return localUriToFile(uri.toString());
	}
	
	public static File localUriToFile(String u) {
		if (!isLocalUri(u)) {
			throw new RuntimeException("Is NOT local uri: "+u);
		}
		// new File(URI) throws IllegalArgumentException unless the rewritten string is an
		// absolute, hierarchical file URI.
		u = u.replace(AppDirs.getLocalUriPrefix(), AppDirs.getLocalFilePrefix());
		return new File(URI.create(u));
	}
	
	public static boolean isLocalUri(String u) {
		String md = AppDirs.getLocalUriPrefix();
		return u.startsWith(md);
	}
	
}
