package com.jalnetor.commons;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * Reads values of attributes from the context's theme.
 */
public class AttributeReader {

	private final Context context;

	public AttributeReader(Context context) {
		this.context = context;
	}

	/**
	 * Null when the theme does not set the attribute.
	 */
	public Drawable getDrawable(int attr) {
		TypedArray a = context.obtainStyledAttributes(new int[] { attr });
		try {
			return a.getDrawable(0);
		} finally {
			a.recycle();
		}
	}

	/**
	 * Black when the theme does not set the attribute.
	 */
	public int getColor(int attr) {
		TypedArray a = context.obtainStyledAttributes(new int[] { attr });
		try {
			return a.getColor(0, Color.BLACK);
		} finally {
			a.recycle();
		}
	}
}
