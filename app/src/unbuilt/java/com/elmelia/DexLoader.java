/*
 * Copies a raw resource into the app's private "apk" directory and builds a DexClassLoader over
 * the copied file. loadDex calls extractRawResource first. It then points the loader at that path,
 * with a private "dex" directory for optimized output and the context's class loader as the
 * parent. A file already at the target name is overwritten on each call.
 */
package com.elmelia;

import android.content.Context;
import android.util.Log;

import dalvik.system.DexClassLoader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DexLoader {
	public static DexClassLoader loadDex(Context context, String dexFile,
			int resId) throws FileNotFoundException, IOException {
		String dexPath = extractRawResource(context, dexFile, resId);
		// Mode 0 is Context.MODE_PRIVATE, and getDir creates the directory if it does not exist.
		final String outputDir = context.getDir("dex", 0).getAbsolutePath();
		
		// No native library path is given, so the loaded code can only use libraries reachable
		// through the parent loader.
		DexClassLoader dexClassLoader = new DexClassLoader(dexPath, outputDir, null, context.getClassLoader());
		return dexClassLoader;
	}

	public static String extractRawResource(Context context, String dexFile, int resId) throws IOException,
			FileNotFoundException {
		File dir = context.getDir("apk", 0);
		File file = new File(dir, dexFile);
		InputStream is = context.getResources().openRawResource(resId);
		InputStream bufferedIs = new BufferedInputStream(is, 8192);
		// Nested finally blocks close the output before the input, and the input is still closed
		// if opening the output fails.
		try {
			FileOutputStream fos = new FileOutputStream(file);
			OutputStream bufferedOs = new BufferedOutputStream(fos, 8192);
			try {
				byte[] buffer = new byte[8192];
				int len;
				// Copies in 8 KiB chunks until read returns -1 at the end of the stream.
				while ((len = bufferedIs.read(buffer, 0, buffer.length)) != -1) {
					bufferedOs.write(buffer, 0, len);
				}
			} finally {
				bufferedOs.close();
			}
		}

		finally {
			bufferedIs.close();
		}

		Log.e("Dexter", "produced " + file.getAbsolutePath());
		return file.getAbsolutePath();
	}
}
