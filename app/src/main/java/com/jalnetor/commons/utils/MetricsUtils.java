/*
 * Converts between dip, sp and pixels using the app's display metrics, and measures text drawn
 * with a Paint.
 */
package com.jalnetor.commons.utils;

import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.jalnetor.pub.commons.utils.StringUtils;

public class MetricsUtils {

	public static float measureTextHeight(float textSize) {
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		return fontHeight(paint);
	}

	public static float spToPx(int dimension) {
		return toPixels(TypedValue.COMPLEX_UNIT_SP, dimension);
	}

	public static float toPixels(int unit, float value) {
		DisplayMetrics metrics = CoreUtils.getAppDisplayMetrics();
		return TypedValue.applyDimension(unit, value, metrics);
	}

	public static float fontHeight(Paint paint) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Full line height from the lowest to the highest glyph extent; fm.top is negative.
		return fm.bottom - fm.top;
	}

	public static int measureTextWidth(String text, Paint paint) {
		Rect rect = getTextBounds(text, paint);
		// Width of the tight bounding box, which can differ from the text's advance width.
		return rect.right - rect.left;
	}

	public static int roundToInt(float value) {
		// Rounds half up by adding 0.5 and truncating: 2.5 gives 3 and 2.4 gives 2. For negatives
		// the truncation goes toward zero, so -2.6 gives -2.
		return (int) (0.5f + value);
	}

	public static Rect getTextBounds(String text, Paint paint) {
		char[] chars = StringUtils.toCharArray(text);
		Rect rect = new Rect();
		paint.getTextBounds(chars, 0, chars.length, rect);
		return rect;
	}

	public static float dipToPxFloat(float dimension) {
		return toPixels(TypedValue.COMPLEX_UNIT_DIP, dimension);
	}

	public static float pxToDip(float px) {
		// Example: 96 px at density 3.0 is 32 dip.
		return px / CoreUtils.getAppDisplayMetrics().density;
	}

}
