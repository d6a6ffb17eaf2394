package com.elmelia;

import android.net.Uri;

import com.jalnetor.commons.utils.CommonHelpers;

import java.io.File;

/**
 * The content URI under which the app's provider serves a file of its own.
 */
public class FileUriHelper {

	public static String toPath(File file) {
		return CommonHelpers.toContentUri(file);
	}

	public static Uri toUri(File file) {
		return Uri.parse(toPath(file));
	}
}
