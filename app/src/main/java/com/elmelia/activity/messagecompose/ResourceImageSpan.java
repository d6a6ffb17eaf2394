/*
 * An ImageSpan subclass whose constructors each pass their arguments straight to the matching
 * ImageSpan constructor and add no state or behaviour, so its spans render exactly as plain
 * ImageSpan and differ only in their runtime class.
 */
package com.elmelia.activity.messagecompose;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.style.ImageSpan;

public class ResourceImageSpan extends ImageSpan {
	public ResourceImageSpan(Context context, Bitmap b) {
		super(context, b);
	}

	/**
	 * verticalAlignment takes ImageSpan's alignment constants such as ALIGN_BOTTOM or
	 * ALIGN_BASELINE; overloads without it use the ImageSpan default.
	 */
	public ResourceImageSpan(Context context, Bitmap b, int verticalAlignment) {
		super(context, b, verticalAlignment);
	}

	public ResourceImageSpan(Context context, int resourceId) {
		super(context, resourceId);
	}

	public ResourceImageSpan(Context context, int resourceId, int verticalAlignment) {
		super(context, resourceId, verticalAlignment);
	}

	public ResourceImageSpan(Context context, Uri uri) {
		super(context, uri);
	}

	public ResourceImageSpan(Context context, Uri uri, int verticalAlignment) {
		super(context, uri, verticalAlignment);
	}

	public ResourceImageSpan(Drawable b) {
		super(b);
	}

	public ResourceImageSpan(Drawable b, int verticalAlignment) {
		super(b, verticalAlignment);
	}

	/**
	 * ImageSpan keeps the source string and returns it from getSource().
	 */
	public ResourceImageSpan(Drawable d, String source) {
		super(d, source);
	}

	public ResourceImageSpan(Drawable d, String source, int verticalAlignment) {
		super(d, source, verticalAlignment);
	}

}
