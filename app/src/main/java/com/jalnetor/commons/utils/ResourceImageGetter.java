package com.jalnetor.commons.utils;

import android.graphics.drawable.Drawable;
import android.text.Html;

import com.jalnetor.editor.ImageLoader;

/**
 * Only android.resource, content and file URIs get loaded. Every other source, including null,
 * gets no drawable.
 */
class ResourceImageGetter implements Html.ImageGetter {
	@Override
	public Drawable getDrawable(String source) {
		if (source == null) {
			return null;
		}
		if (StringUtils.startsWithAny(source, "android.resource://", "content://", "file://")) {
			return ImageLoader.loadDrawable(source);
		} else {
			return null;
		}
	}
}
