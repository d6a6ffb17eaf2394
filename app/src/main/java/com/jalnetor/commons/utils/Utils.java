package com.jalnetor.commons.utils;

import android.view.View;

import java.util.Collection;
import java.util.List;

/**
 * The library's helpers under the name these callers use: those of CommonHelpers, plus the short
 * forms they call.
 */
public class Utils extends CommonHelpers {

	public static boolean areEqual(Object a, Object b) {
		return equalsNullable(a, b);
	}

	public static <T> T first(List<T> items) {
		return firstOrNull(items);
	}

	public static int count(Collection<?> items) {
		return items == null ? 0 : items.size();
	}

	public static boolean hasItems(Collection<?> items) {
		return count(items) != 0;
	}

	public static void show(View view) {
		view.setVisibility(View.VISIBLE);
	}

	public static void hide(View view) {
		view.setVisibility(View.GONE);
	}

	public static void setVisible(boolean visible, View... views) {
		for (View view : views) {
			view.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Tells one object from another in traces: its identity hash, in hex.
	 */
	public static String instanceId(Object object) {
		return Integer.toHexString(System.identityHashCode(object));
	}
}
