/*
 * Reads single values from themes and styles. Most getters ask the theme for a one-element
 * TypedArray holding only the requested attribute, read index 0 with a type-specific getter and
 * default, and recycle the array before returning. Variants taking widgetStyle resolve through
 * that default-style attribute; the Simple ones read straight from the theme. Other helpers build
 * new themes with a style applied, turn a TypedValue into a drawable, and apply a style found by
 * name.
 */
package com.jalnetor.commons.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;

public class ThemeUtils {
	/**
	 * Reads the attribute through the style that the theme's widgetStyle attribute points to, as a
	 * drawable or, failing that, as a colour.
	 */
	public static Drawable getDrawableAttr(Theme theme, int widgetStyle, int styleableResourceId) {
		TypedArray array = obtainStyledAttr(theme, widgetStyle, styleableResourceId);
		Drawable drawable = getDrawableOrColor(array);
		array.recycle();
		return drawable;
	}

	public static Drawable getDrawableAttrSimple(Theme theme, int styleableResourceId) {
		TypedArray array = obtainAttrs(theme, styleableResourceId);
		Drawable drawable = getDrawableOrColor(array);
		array.recycle();
		return drawable;
	}

	/**
	 * Returns the attribute's raw TypedValue; the value is copied out before the array is
	 * recycled.
	 */
	public static TypedValue getValueAttrSimple(Theme theme, int styleableResourceId) {
		TypedArray array = obtainAttrs(theme, styleableResourceId);
		TypedValue typedValue = new TypedValue();
		array.getValue(0, typedValue);
		array.recycle();
		return typedValue;
	}

	/**
	 * Returns null when the theme has no value, or, on API 21 and later where TypedArray.getType
	 * exists, when the value is TYPE_NULL. Otherwise returns the resolved colour.
	 */
	public static Integer getColorOrNull(Theme theme, int styleableResourceId) {
		Integer result;

		TypedArray array = obtainAttrs(theme, styleableResourceId);
		try {
			boolean hasValue = array.hasValue(0);
			if (!hasValue) {
				return null;
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				int type = array.getType(0);
				if (type == TypedValue.TYPE_NULL) {
					return null;
				}
			}

			result = array.getColor(0, 0xffff0000);
		} finally {
			// The finally block recycles the array on the early null returns as well.
			array.recycle();
		}

		return result;
	}

	public static ColorStateList getColorStateListAttr(Theme theme, int styleableResId) {
		TypedArray array = obtainAttrs(theme, styleableResId);
		ColorStateList colorStateList = array.getColorStateList(0);
		array.recycle();
		return colorStateList;
	}

	private static TypedArray obtainStyledAttr(Theme theme, int widgetStyle, int styleableResId) {
		// Passes no AttributeSet and no default style resource, so values come only from the style
		// named by the widgetStyle attribute and from the theme itself.
		return theme.obtainStyledAttributes(null, new int[] { styleableResId }, widgetStyle, 0);
	}

	/**
	 * Gets the Resources behind a theme by reading them from an empty TypedArray that the theme
	 * produces.
	 */
	public static Resources getThemeResources(Theme theme) {
		TypedArray typedArray = theme.obtainStyledAttributes(new int[] {});
		Resources resources = typedArray.getResources();
		typedArray.recycle();
		return resources;
	}

	public static Drawable resolveDrawable(Context context, TypedValue value) {
		// An id of 0 or 0xFFFFFFFF (-1) counts as no resource; data is then taken as an ARGB
		// colour for a ColorDrawable.
		if (value.resourceId != 0 && value.resourceId != 0xFFFFFFFF) {
			int id = value.resourceId;
			return getDrawableById(context, id);
		}

		int color = value.data;
		return new ColorDrawable(color);
	}

	@SuppressWarnings("deprecation")
	private static Drawable getDrawableById(Context context, int id) {
		// Context.getDrawable exists from API 21; older levels use the deprecated
		// Resources.getDrawable, which applies no theme.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return context.getDrawable(id);
		} else {
			Resources ds = context.getResources();
			return ds.getDrawable(id);
		}
	}

	/**
	 * Reads index 0 as a drawable. If that gives null while a value exists, the value is read as a
	 * colour and wrapped in a ColorDrawable. With no value at all the result is null.
	 */
	public static Drawable getDrawableOrColor(TypedArray array) {
		Drawable r = array.getDrawable(0);
		boolean b1 = r == null;
		boolean b2 = array.hasValue(0);

		ColorDrawable JDF = null;
		if (b1 && b2) {
			final int color = 0xffff0000;
			int c2 = array.getColor(0, color);
			JDF = new ColorDrawable(c2);
		}
		return JDF != null ? JDF : r;
	}

	public static int getResourceIdAttrSimple(Theme theme, int styleableResourceId) {
		TypedArray array = obtainAttrs(theme, styleableResourceId);
		final int defaultValue = -1;
		// Gives -1 when the attribute holds no resource reference.
		int value = array.getResourceId(0, defaultValue);
		array.recycle();
		return value;
	}

	public static String getStringAttr(Theme theme, int styleableResourceId) {
		TypedArray array = obtainAttrs(theme, styleableResourceId);
		String value = array.getString(0);
		array.recycle();
		return value;
	}

	public static int getColorAttr(Theme theme, int styleableResourceId) {
		TypedArray array = obtainAttrs(theme, styleableResourceId);
		final int defaultValue = 0xFFFF0000; // AARRGGBB
		// Opaque red is returned when the attribute has no value.
		int value = array.getColor(0, defaultValue);
		array.recycle();
		return value;
	}

	public static int getIntegerAttr(Theme theme, int styleableResourceId, int defaultValue) {
		TypedArray array = obtainAttrs(theme, styleableResourceId);
		int value = array.getInteger(0, defaultValue);
		array.recycle();
		return value;
	}

	public static float getDimensionAttr(Theme theme, int styleableResourceId) {
		TypedArray array = obtainAttrs(theme, styleableResourceId);
		// The dimension comes back in pixels, scaled by the current display metrics, or 0 when
		// absent.
		float value = array.getDimension(0, 0.0f);
		array.recycle();
		return value;
	}

	public static boolean getBooleanAttr(Theme theme, int styleableResourceId, boolean defaultValue) {
		TypedArray array = obtainAttrs(theme, styleableResourceId);
		boolean value = array.getBoolean(0, defaultValue);
		array.recycle();
		return value;
	}

	private static TypedArray obtainAttrs(Theme theme, int styleableResourceId) {
		// Reads one attribute from the theme alone, so the returned array has exactly one index.
		return theme.obtainStyledAttributes(new int[] { styleableResourceId });
	}

	public static int getResourceIdAttr(Theme theme, int widgetStyle, int styleableResourceId) {
		TypedArray a = obtainStyledAttr(theme, widgetStyle, styleableResourceId);
		final int defaultValue = -1;
		int value = a.getResourceId(0, defaultValue);
		a.recycle();
		return value;
	}

	public static TypedValue getValueAttr(Theme theme, int widgetStyle, int styleableResourceId) {
		TypedArray a = obtainStyledAttr(theme, widgetStyle, styleableResourceId);
		TypedValue typedValue = new TypedValue();
		a.getValue(0, typedValue);
		a.recycle();
		return typedValue;
	}

	public static float getDimensionOrDefault(Theme theme, int styleRes, int materialAttrToQuery) {
		TypedArray ta = obtainStyledAttr(theme, styleRes, materialAttrToQuery);

		final int defaultValue = -1;
		try {
			// Gives -1 when absent. The finally block recycles the array after the return value
			// has been computed.
			return ta.getDimension(0, defaultValue);
		} finally {
			ta.recycle();
		}
	}

	public static Resources.Theme newThemeWithStyle(Theme theme, int style) {
		Resources resources = getThemeResources(theme);
		Resources.Theme theme2 = resources.newTheme();
		// A new theme from the same Resources starts empty, so the result carries only this style,
		// not the passed theme's attributes. force=true lets the style overwrite existing values.
		theme2.applyStyle(style, true);
		return theme2;
	}

	public static Resources.Theme newTheme(Resources resources) {
		return ContextThemes.newTheme(resources);
	}

	public static Resources.Theme createThemeWithStyle(Resources resources, int style) {
		Resources.Theme theme = resources.newTheme();
		theme.applyStyle(style, true);
		return theme;
	}

	public static TypedValue resolveAttribute(Resources.Theme theme, int themeAttribute) {
		TypedValue value = new TypedValue();
		// resolveRefs=true follows references to their final value; the boolean result of the call
		// is not checked.
		theme.resolveAttribute(themeAttribute, value, true);
		return value;
	}

	public static TypedArray obtainAttrArray(Resources.Theme theme, TypedValue value, int styleableResourceId) {
		// Uses value.resourceId as the style to read the one attribute from. The caller must
		// recycle the returned array.
		return theme.obtainStyledAttributes(value.resourceId, new int[] { styleableResourceId });
	}

	public static void applyStyleByName(Resources.Theme theme, Resources appResources, String styleName) {
		String packageName = CoreUtils.getAppPackageName();
		// The style is looked up by name in the package returned by CoreUtils.getAppPackageName.
		int styleId = appResources.getIdentifier(styleName, "style", packageName);

		// force=true lets the named style replace attributes already set in the theme.
		theme.applyStyle(styleId, true);
	}
}
