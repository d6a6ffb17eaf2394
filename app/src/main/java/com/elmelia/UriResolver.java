package com.elmelia;

import android.net.Uri;

import java.io.File;

/**
 * The file a file URI names.
 */
public class UriResolver {

	public static File toFile(Uri uri) {
		return new File(uri.getPath());
	}
}
