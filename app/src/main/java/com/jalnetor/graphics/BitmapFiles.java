package com.jalnetor.graphics;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapFiles {

	/**
	 * Writes the bitmap to the file as a JPEG (quality 90), the form a scaled-down photo is sent
	 * in.
	 */
	public static void save(Bitmap bitmap, File file) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out))
				throw new IOException("The bitmap could not be written to " + file);
		} finally {
			out.close();
		}
	}
}
