/*
 * Stateless static helpers for adapter-backed lists that work only on their arguments. Recycle
 * requests are forwarded only to adapters that implement RecyclableAdapter.
 */
package com.elmelia.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.jalnetor.commons.utils.FileIoUtils;

import java.io.File;
import java.io.InputStream;

public class AdapterViews {

	/**
	 * Returns null for a null file. Any failure while opening or decoding is rethrown unchecked,
	 * and the stream is closed even when decoding throws.
	 */
	public static Bitmap decodeFile(File file) {
		if (file == null) {
			return null;
		}

		try {
			InputStream is = FileIoUtils.openBufferedInput(file);
			try {
				Bitmap bitmap = BitmapFactory.decodeStream(is);
				return bitmap;
			} finally {
				is.close();
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static View getVisibleView(AdapterView<?> adapterView, int position) {
		// Child views exist only for visible rows, so the position is shifted by the first visible
		// one. For example, position 12 with 10 first visible is child 2, and anything out of
		// range gives null.
		int i = position - adapterView.getFirstVisiblePosition();
		if ((i < 0) || (i >= adapterView.getChildCount())) {
			return null;
		}
		return adapterView.getChildAt(i);
	}

	public static File[] listFilesSafe(File dir) {
		File[] files = dir.listFiles();
		// listFiles yields null when the path cannot be listed as a directory, and returning an
		// empty array lets callers loop without a check.
		if (files == null) {
			return new File[] {};
		} else {
			return files;
		}
	}

	public static void notifyRecycle(ViewGroup parent, Adapter adapter,
			int firstVisibleItem, int visibleItemCount) {
		if (adapter instanceof RecyclableAdapter) {
			((RecyclableAdapter) adapter).recycleViews(parent,
					firstVisibleItem, visibleItemCount);
		}
	}
}
