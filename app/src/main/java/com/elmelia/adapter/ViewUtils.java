/*
 * Static helpers that decode bitmaps, map adapter positions to visible child views, pass detach
 * events to a ViewRecycler adapter, and list directories.
 */
package com.elmelia.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.jalnetor.commons.utils.IoUtils;

import java.io.File;
import java.io.InputStream;

public class ViewUtils {
	public static Bitmap decodeBitmap(File file) { // Nullable result.
		if (file == null) {
			return null;
		}
		try {
			InputStream inputStream = IoUtils.openBufferedInput(file);
			try {
				// decodeStream returns null for data it cannot decode, while open or read failures
				// are rethrown as RuntimeException.
				return BitmapFactory.decodeStream(inputStream);
			} finally {
				inputStream.close();
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static View getVisibleChild(AdapterView<?> adapter, int position) {
		// Example: position 12 with first visible position 10 gives child index 2, and positions
		// off screen give null.
		int index = position - adapter.getFirstVisiblePosition();
		return index >= 0 && index < adapter.getChildCount() ? adapter.getChildAt(index) : null;
	}

	public static void recycleViews(ViewGroup parent, Adapter adapter, int start, int count) {
		if (adapter instanceof ViewRecycler) {
			ViewRecycler recycler = (ViewRecycler) adapter;
			recycler.recycleViews(parent, start, count);
		}
	}

	public static File[] listFilesSafe(File dir) {
		// listFiles returns null when dir is not a directory or cannot be read.
		File[] files = dir.listFiles();
		return files != null ? files : new File[0];
	}
}
