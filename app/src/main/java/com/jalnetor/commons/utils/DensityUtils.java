package com.jalnetor.commons.utils;

import android.util.TypedValue;
import android.widget.TextView;

/**
 * Sizes given in DIPs, turned into pixels of the actual display, and the text styling that goes
 * with them. A null view is ignored.
 */
public class DensityUtils {

	/**
	 * Truncates like DimensionUtils.dipToPx.
	 */
	public static int dpToPx(int dp) {
		return DimensionUtils.dipToPx(dp);
	}

	public static int dp(int dp) {
		return dpToPx(dp);
	}

	public static int toPixels(int dp) {
		return dpToPx(dp);
	}

	public static void setTextSize(TextView view, int sizeInDip) {
		DimensionUtils.setDipTextSize(view, sizeInDip);
	}

	public static void applyTextSize(TextView view, int sizeInDip) {
		if (view == null)
			return;
		view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeInDip);
	}

	public static void setTextColor(TextView view, int color) {
		if (view == null)
			return;
		view.setTextColor(color);
	}
}
