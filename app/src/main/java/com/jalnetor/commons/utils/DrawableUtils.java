/*
 * Builds state-list drawables that show an image as it is when enabled and a half-transparent copy
 * in every other state, plus small helpers for alpha and grayscale. setAlpha, dimDrawable and
 * desaturate change the drawable they are given and return it, while copyDrawable and wrapDrawable
 * return new objects.
 */
package com.jalnetor.commons.utils;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

import com.jalnetor.commons.drawable.WrappingDrawable;

public class DrawableUtils {

	private static Context appContext() {
		return CommonHelpers.getAppContext();
	}

	public static Drawable createSelector(int resId) {
		StateListDrawable selector = new StateListDrawable();
		Drawable enabledDrawable = loadDrawable(resId);
		// The second load is mutated so that dimming it does not change the alpha of drawables
		// that share its resource state, enabledDrawable among them.
		Drawable disabledDrawable = loadDrawable(resId).mutate();
		disabledDrawable = dimDrawable(disabledDrawable);
		disabledDrawable = wrapDrawable(disabledDrawable);

		// The selector uses the first state that matches, so the wildcard entry must come last or
		// it would also match the enabled state.
		selector.addState(new int[] { android.R.attr.state_enabled }, enabledDrawable);
		selector.addState(StateSet.WILD_CARD, disabledDrawable);

		return selector;
	}

	public static Drawable wrapDrawable(Drawable disabledDrawable) {
		Drawable disabledDrawable2;
		disabledDrawable2 = new WrappingDrawable(disabledDrawable);

		return disabledDrawable2;
	}

	public static Drawable setAlpha(Drawable d, int alpha) {
		d.setAlpha(alpha);
		return d;
	}

	public static Drawable loadDrawable(int resId) {
		return appContext().getResources().getDrawable(resId);
	}

	public static Drawable desaturate(Drawable drawable) {
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(0);
		ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
		drawable.setColorFilter(filter);
		return drawable;
	}

	public static Drawable createDisabledSelector(Drawable enabled) {

		Drawable disabledDrawable = copyDrawable(enabled);
		disabledDrawable = dimDrawable(disabledDrawable);
		disabledDrawable = wrapDrawable(disabledDrawable);

		StateListDrawable selector = new StateListDrawable();

		selector.addState(new int[] { android.R.attr.state_enabled }, enabled);
		selector.addState(StateSet.WILD_CARD, disabledDrawable);

		return selector;
	}

	public static Drawable copyDrawable(Drawable a) {
		// The new drawable comes from the shared constant state and is mutated, so later alpha or
		// filter changes do not reach the original.
		Drawable b = a.getConstantState().newDrawable();
		b = b.mutate();
		return b;
	}

	public static Drawable dimDrawable(Drawable draw) {
		// 127 out of 255 is about half opacity.
		return setAlpha(draw, 127);
	}

}
