package com.jalnetor.commons.utils;

import android.util.TypedValue;
import android.widget.TextView;

public class DimensionUtils {

	/**
	 * Converts DIP into PX value.
	 * 
	 * Automatically reads 'density' property (density of actual display).
	 * 
	 * @param dip
	 *            Value in DIPs.
	 * @return Value in pixels.
	 */
	public static int dipToPx(int dip) {
		// Truncates instead of rounding. At density 1.5, 16 dip gives exactly 24 px, but 3 dip
		// gives 4.5, which becomes 4 px.
		return (int) MetricsUtils.dipToPxFloat(dip);
	}

	/**
	 * Sets TextView's text size using DIP's.
	 * 
	 * @param textView
	 *            Target view, ignored when null.
	 * @param sizeInDip
	 *            Text size in DIPs.
	 */
	public static void setDipTextSize(TextView textView, int sizeInDip) {
		if (textView == null)
			return;
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeInDip);
	}

}
