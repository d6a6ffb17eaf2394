package com.elmelia.attachments;

import android.content.Context;
import android.net.Uri;

import com.jalnetor.commons.di.ServiceLocator;

import java.io.File;
import java.util.UUID;

/**
 * Names of temporary files under the app's files/tmp folder, as paths relative to the files folder.
 */
public class TempFiles {

	public static String createTempName() {
		return "tmp/" + UUID.randomUUID();
	}

	/**
	 * The parent folders are created here; the caller writes the file.
	 */
	public static File toFile(String path) {
		File file = new File(ServiceLocator.get(Context.class).getFilesDir(), path);
		file.getParentFile().mkdirs();
		return file;
	}

	public static String toUri(String path) {
		return Uri.fromFile(toFile(path)).toString();
	}
}
