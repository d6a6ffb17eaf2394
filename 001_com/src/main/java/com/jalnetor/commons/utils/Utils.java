package com.jalnetor.commons.utils;

import android.view.View;

import java.util.Collection;
import java.util.List;

/**
 * The library's helpers under the name these callers use: those of CommonHelpers, plus the short
 * forms below.
 */
public class Utils extends CommonHelpers {

	public static boolean areEqual(Object value, Object other) {
		return equalsNullable(value, other);
	}

	public static <T> T first(List<T> items) {
		return firstOrNull(items);
	}

	public static int count(Collection<?> items) {
		return sizeOf(items);
	}

	public static boolean hasItems(List<?> items) {
		return isNotEmptyList(items);
	}

	public static void show(View view) {
		setVisibility(view, View.VISIBLE);
	}

	public static void hide(View view) {
		setVisibility(view, View.GONE);
	}

	public static void setVisible(boolean visible, View[] views) {
		setVisibilityAll(visible ? View.VISIBLE : View.GONE, views);
	}

	/**
	 * Tells instances apart in logs.
	 */
	public static String instanceId(Object instance) {
		return Integer.toHexString(System.identityHashCode(instance));
	}
}
