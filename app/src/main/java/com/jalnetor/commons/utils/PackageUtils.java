/*
 * Checks whether a package is installed by looking up its PackageInfo through the application
 * Context held by ServiceLocator.
 */
package com.jalnetor.commons.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.di.ServiceLocator;

public class PackageUtils {

	public static boolean isPackageInstalled(String packageName) {
		PackageInfo packageInfo = getPackageInfoOrNull(packageName);
		return packageInfo != null;
	}

	public static PackageInfo getPackageInfoOrNull(String packageName) {
		Context context = ServiceLocator.get(Context.class);
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo;
		try {
			packageInfo = packageManager.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			Track.it(e);
			packageInfo = null;
		}
		return packageInfo;
	}
}
