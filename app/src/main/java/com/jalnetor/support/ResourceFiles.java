package com.jalnetor.support;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalnetor.commons.utils.CommonHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Copies an image resource out to a file, as PNG.
 */
public class ResourceFiles {

	/**
	 * IOException from the write is rethrown unchecked.
	 */
	public static void save(int resId, File file) {
		Bitmap bitmap = BitmapFactory.decodeResource(CommonHelpers.getAppResources(), resId);
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
