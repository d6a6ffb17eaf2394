package com.elmelia;

import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Placing one rectangle inside another.
 */
public class Geometry {
	/**
	 * The rectangle of rect's size centred in an area of width x height.
	 */
	public static RectF centerIn(Rect rect, int width, int height) {
		float left = (width - rect.width()) / 2f;
		float top = (height - rect.height()) / 2f;
		return new RectF(left, top, left + rect.width(), top + rect.height());
	}
}
