/*
 * Copies a raw resource holding a jar into the app's private "apk" directory, then builds a
 * DexClassLoader over that file. Optimized dex output goes to the private "dex" directory. The
 * app's own class loader is the parent, and no native library path is given.
 */
package com.elmelia;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import dalvik.system.DexClassLoader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DexLoader {

	/**
	 * The copy must finish before the loader is built, because the loader opens the file at the
	 * path returned by copyRawToFile.
	 */
	public static DexClassLoader createDexClassLoader(Context context, String jarFilename, int id) throws FileNotFoundException, IOException {
		String apkPath = copyRawToFile(context, jarFilename, id);

		final File dex = context.getDir("dex", Context.MODE_PRIVATE); //Creation du répertoire

		final String outputDex = dex.getAbsolutePath();

		// The loader delegates to the context's class loader first, so classes that the app
		// already has take precedence over ones in the jar.
		return new DexClassLoader(apkPath, outputDex, null, context.getClassLoader());
	}

	/**
	 * Each call overwrites any earlier file with the same name, since FileOutputStream truncates
	 * it. The absolute path is returned for use as a class path.
	 */
	public static String copyRawToFile(Context context, String jarFilename, int id) throws IOException, FileNotFoundException {
		final int BUFFER = 8192;
		File dir = context.getDir("apk", Context.MODE_PRIVATE);
		File out = new File(dir, jarFilename);

		Resources resources = context.getResources();
		InputStream in_s = resources.openRawResource(id);
		BufferedInputStream stream = new BufferedInputStream(in_s, BUFFER);
		try {
			FileOutputStream fs = new FileOutputStream(out);
			BufferedOutputStream outstream = new BufferedOutputStream(fs, BUFFER);
			try {
				byte data[] = new byte[BUFFER];
				int count;
				// read returns -1 only at end of stream, so a zero-byte resource makes an empty
				// file.
				while ((count = stream.read(data, 0, data.length)) != -1) {
					outstream.write(data, 0, count);
				}
			} finally {
				// The nested finally blocks close both streams even when the copy throws. The
				// output close also flushes the last partial buffer.
				outstream.close();
			}
		} finally {
			stream.close();
		}

		Log.e("Dexter", "produced " + out.getAbsolutePath());
		return out.getAbsolutePath();
	}

}
