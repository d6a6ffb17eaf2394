package com.jalnetor.editor;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.jalnetor.commons.utils.CommonHelpers;

import java.io.InputStream;

/**
 * Loads the picture an editor image span points at (android.resource, content or file URI) as a
 * drawable at its own size. A source that cannot be read gives null.
 */
public class ImageLoader {
	public static Drawable loadDrawable(String uri) {
		InputStream in = null;
		try {
			in = CommonHelpers.getAppContext().getContentResolver().openInputStream(Uri.parse(uri));
			Drawable d = Drawable.createFromStream(in, uri);
			if (d != null) {
				// Spans draw within the bounds, so the picture keeps its intrinsic size.
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			}
			return d;
		} catch (Exception e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
