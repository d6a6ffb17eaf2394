/*
 * Maps a touch point on a TextView to the character offset under it, clamping the point into the
 * text area, choosing the line from y, then the offset from x.
 */
package com.jalnetor.ui;

import android.text.Layout;
import android.widget.TextView;

public class TextViewHelper {
	public static int getOffsetAt(TextView tv, float x, float y) {
		// Returns -1 while the view has no layout yet.
		if (tv.getLayout() == null)
			return -1;
		int line = getLineAtY(tv, y);
		return getOffsetForX(tv, line, x);
	}

	public static int getLineAtY(TextView tv, float y) {
		y = getClampedY(tv, y);
		Layout layout = tv.getLayout();
		return layout.getLineForVertical((int) y);
	}

	private static int getOffsetForX(TextView tv, int line, float x) {
		Layout layout = tv.getLayout();
		float clampedX = getClampedX(tv, x);
		return layout.getOffsetForHorizontal(line, clampedX);
	}

	private static float getClampedX(TextView tv, float x) {
		// Padding is removed and the result held between 0 and width minus right padding minus 1
		// before scroll is added; with width 100, both paddings 10 and x 95, tx is 85.
		float tx = Math.max(0, x - tv.getTotalPaddingLeft());
		tx = Math.min(tv.getWidth() - tv.getTotalPaddingRight() - 1, tx) + tv.getScrollX();
		return tx;
	}

	private static float getClampedY(TextView tv, float y) {
		float ty = Math.max(0, y - tv.getTotalPaddingTop());
		ty = Math.min(tv.getHeight() - tv.getTotalPaddingBottom() - 1, ty) + tv.getScrollY();
		return ty;
	}
}
