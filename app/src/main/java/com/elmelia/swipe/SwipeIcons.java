package com.elmelia.swipe;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

import com.elmelia.helpers.AppHelper;
import com.jalnetor.commons.utils.CommonHelpers;

/**
 * The icons shown behind a swiped row: drawn shapes and resource icons, tinted in one colour
 * (-1 is white).
 */
public class SwipeIcons {

	public static Drawable tintedIcon(Drawable icon, int color) {
		// mutate() keeps the tint off other drawables loaded from the same resource.
		Drawable tinted = icon.mutate();
		tinted.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
		return tinted;
	}

	public static Drawable tintedIcon(int resourceId, int color) {
		return tintedIcon(CommonHelpers.getAppDrawable(resourceId), color);
	}

	/**
	 * The shape is drawn in a square of AppHelper.swipeIconSize.
	 */
	public static Drawable shapeIcon(Shape shape) {
		ShapeDrawable drawable = new ShapeDrawable(shape);
		drawable.setIntrinsicWidth(AppHelper.swipeIconSize);
		drawable.setIntrinsicHeight(AppHelper.swipeIconSize);
		return drawable;
	}
}
