package com.jalnetor.filebrowser.util;

import android.graphics.drawable.Drawable;

import com.jalnetor.commons.utils.CommonHelpers;

/**
 * Reads the app's resources (strings, string arrays, colours, drawables) by id through the application
 * context.
 */
public class StringResolver {

	public static String getString(int resId) {
		return CommonHelpers.getAppContext().getString(resId);
	}

	/**
	 * The same as getString: the text of a string resource.
	 */
	public static String resolve(int resId) {
		return getString(resId);
	}

	public static String[] getStringArray(int resId) {
		return CommonHelpers.getAppContext().getResources().getStringArray(resId);
	}

	public static Drawable getDrawable(int resId) {
		return CommonHelpers.getAppContext().getResources().getDrawable(resId);
	}

	public static int getColor(int resId) {
		return CommonHelpers.getAppContext().getResources().getColor(resId);
	}
}
