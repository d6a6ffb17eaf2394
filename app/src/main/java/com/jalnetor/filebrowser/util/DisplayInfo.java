package com.jalnetor.filebrowser.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.jalnetor.commons.utils.CommonHelpers;

import java.io.File;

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

	/**
	 * The device's own shared storage (what the browser calls internal memory).
	 */
	public static File getInternalStorage() {
		return Environment.getExternalStorageDirectory();
	}

	/**
	 * 1 on a narrow screen (under 480dp wide: the details column hides and the size opens them),
	 * else 0; it changes with the orientation.
	 */
	public static int getViewMode() {
		DisplayMetrics m = getDisplayMetrics();
		return m.widthPixels / m.density < 480 ? 1 : 0;
	}

	/** Opens the system's storage settings. */
	public static void openStorageSettings(Activity activity) {
		activity.startActivity(new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS));
	}
}
