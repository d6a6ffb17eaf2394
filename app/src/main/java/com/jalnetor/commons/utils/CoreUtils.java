package com.jalnetor.commons.utils;

import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * The library's helpers under the name these callers use: those of CommonHelpers, plus the
 * application's own package, resources and a fragment's views.
 */
public class CoreUtils extends CommonHelpers {

	public static String getPackageName() {
		return getAppContext().getPackageName();
	}

	public static Resources getResources() {
		return getAppContext().getResources();
	}

	public static PackageManager getPackageManager() {
		return getAppContext().getPackageManager();
	}

	public static <T extends View> T findFragmentView(Fragment fragment, int id) {
		return findView(fragment, id);
	}
}
