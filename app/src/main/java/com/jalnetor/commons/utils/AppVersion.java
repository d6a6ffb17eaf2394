/*
 * Keeps the app's version name and code in one shared instance, built on first use from the
 * package manager data for the app's own package. Also caches the platform API level. setInstance
 * replaces the instance, and setSdkVersion or useLegacySdk override the level; each override shows
 * on the next getter call.
 */
package com.jalnetor.commons.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class AppVersion {
	public int versionCode;
	public String versionName;

	/**
	 * -1 means the level has not been read yet. getSdkVersion fills it on its first call unless a
	 * setter has already stored a value.
	 */
	private static int sdkVersion = -1;

	private static AppVersion instance;

	/**
	 * Synchronized, so concurrent first calls create and load only one instance. Loading needs
	 * CoreUtils.getAppContext to return a context by then.
	 */
	public static synchronized AppVersion getInstance() {
		if (instance == null) {
			instance = new AppVersion();
			instance.loadPackageInfo();
		}
		return instance;
	}

	public static void setSdkVersion(int sdkVersion) {
		AppVersion.sdkVersion = sdkVersion;
	}

	/**
	 * Replaces any existing instance without querying the package manager. Later getInstance calls
	 * return these values.
	 */
	public static synchronized void setInstance(String versionName, int versionCode) {
		instance = new AppVersion();
		instance.versionName = versionName;
		instance.versionCode = versionCode;
	}

	public static final int ICE_CREAM_SANDWICH = 14;
	public static final int HONEYCOMB = 11;

	public static int getSdkVersion() {
		if (sdkVersion == -1) {
			@SuppressWarnings("deprecation")
			String sdk = Build.VERSION.SDK;
			// The level is parsed once from the string form of Build.VERSION.SDK and then served
			// from the cache.
			sdkVersion = Integer.parseInt(sdk);
		}

		return sdkVersion;
	}

	public static void useLegacySdk() {
		setSdkVersion(7);
	}

	private void loadPackageInfo() {
		PackageInfo packageInfo = null;
		try {
			Context context = CoreUtils.getAppContext();
			PackageManager packageManager = context.getPackageManager();
			String packageName = context.getPackageName();
			int flags = 0;
			packageInfo = packageManager.getPackageInfo(packageName, flags);
		} catch (PackageManager.NameNotFoundException e) {
			// A NameNotFoundException is rethrown wrapped in an unchecked RuntimeException.
			throw new RuntimeException(e);
		}

		versionName = packageInfo.versionName;
		versionCode = packageInfo.versionCode;
	}

	private AppVersion() {
	}
}
