package com.jalnetor.filebrowser.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.jalnetor.commons.utils.Formats;
import com.jalnetor.commons.utils.UriUtils;

import java.io.File;

/**
 * File names, sizes and types as the file browser shows and opens them.
 */
public class FileNameUtils {

	public static String formatSize(long size) {
		return Formats.formatSize(size);
	}

	public static String getMimeType(String fileName) {
		return UriUtils.getMimeType(fileName);
	}

	public static String getMimeType(File file) {
		return getMimeType(file.getName());
	}

	/** The last segment of a path. */
	public static String getFileName(String path) {
		return path == null ? null : path.substring(path.lastIndexOf('/') + 1);
	}

	/** Opens the file in an app that views its type; false when none can. */
	public static boolean tryOpenFile(Activity activity, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), getMimeType(file));
		try {
			activity.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException | SecurityException e) {
			return false;
		}
	}
}
