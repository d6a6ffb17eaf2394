package com.jalnetor.filebrowser.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnetor.commons.utils.CommonHelpers;

/**
 * The file browser's settings (its own preferences file).
 */
public class FileBrowserPreferences {
	private static FileBrowserPreferences instance;

	public static FileBrowserPreferences getInstance() {
		if (instance == null)
			instance = new FileBrowserPreferences();
		return instance;
	}

	private SharedPreferences getPrefs() {
		return CommonHelpers.getAppContext().getSharedPreferences("fbrowse", Context.MODE_PRIVATE);
	}

	/**
	 * The size of the list's text, in pixels.
	 */
	public float getTextSize() {
		return getPrefs().getFloat("text_size", 16f * CommonHelpers.getAppContext().getResources().getDisplayMetrics().scaledDensity);
	}
}
