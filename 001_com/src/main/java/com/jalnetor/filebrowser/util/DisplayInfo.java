package com.jalnetor.filebrowser.util;

import android.util.DisplayMetrics;

import com.jalnetor.commons.utils.CommonHelpers;

/**
 * The screen's measures, as the file list lays itself out by them.
 */
public class DisplayInfo {

	public static DisplayMetrics getDisplayMetrics() {
		return CommonHelpers.getAppContext().getResources().getDisplayMetrics();
	}

	public static int getDensityDpi() {
		return getDisplayMetrics().densityDpi;
	}
}
