/*
 * Looks up installed packages through the application context's PackageManager. getPackageInfo
 * turns NameNotFoundException into null, and isInstalled reports whether that lookup found
 * anything; getPackageName2 returns this app's own package name.
 */
package com.jalnetor.commons.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageUtils {
	public static boolean isInstalled(String packageName) {
		return getPackageInfo(packageName) != null;
	}

	public static PackageInfo getPackageInfo(String packageName) {
		PackageManager pm = CommonHelpers.getAppContext().getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = pm.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			// Not installed: return null.
		}
		return packageInfo;
	}

	public static String getPackageName2() {
		String name = CommonHelpers.getAppContext().getPackageName();
		return name;
	}
}
