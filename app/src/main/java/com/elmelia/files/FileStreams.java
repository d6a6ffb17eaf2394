/*
 * Copies a file, or the content behind a URI, into a local file. The destination is opened through
 * IoUtils.openBufferedOutput, and every stream opened here is closed in a finally block.
 */
package com.elmelia.files;

import android.net.Uri;

import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.IoUtils;
import com.jalnetor.commons.utils.UriUtils;
import com.jalnetor.filebrowser.entity.ExternalStoragePathUnexpectedException;
import com.jalnetor.filebrowser.entity.SelectExternalStoragePathExpectedException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileStreams {
	/**
	 * Delegates entirely to CommonHelpers.ensureParentDir.
	 */
	public static void ensureFile(File file) throws FileNotFoundException, SelectExternalStoragePathExpectedException {
		CommonHelpers.ensureParentDir(file);
	}

	/**
	 * The destination is closed even when IoUtils.copyFileTo throws.
	 */
	public static void copyFile(File from, File to) throws IOException {
		OutputStream dest = openForWrite(to);
		try {
			IoUtils.copyFileTo(from, dest);
		} finally {
			dest.close();
		}
	}

	/**
	 * The destination is opened before the source URI, so if opening the source fails, the outer
	 * finally still closes the destination.
	 */
	public static void copyUriToFile(Uri fromUri, File toFile) throws IOException {
		OutputStream dest = openForWrite(toFile);
		try {
			InputStream in = UriUtils.openStream(fromUri);
			try {
				IoUtils.copyStream(in, dest);
			} finally {
				in.close();
			}
		} finally {
			dest.close();
		}
	}

	private static OutputStream openForWrite(File file) throws FileNotFoundException,
			SelectExternalStoragePathExpectedException, ExternalStoragePathUnexpectedException {
		return IoUtils.openBufferedOutput(file);
	}
}
