/*
 * Holds the app's version name and code, read from the package manager through a Context taken
 * from ServiceLocator, and caches the device SDK level. getInstance builds the single instance
 * lazily on its first call. getSdkVersion parses Build.VERSION.SDK on first use unless
 * setSdkVersion or useLegacySdk has already stored a value.
 */
package com.jalnetor.commons.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.jalnetor.commons.di.ServiceLocator;

public class AppVersion {
	private static AppVersion instance;
	private static int sdkVersion;

	public int versionCode;
	public String versionName;

	public static final int HONEYCOMB_API = 11;
	public static final int ICE_CREAM_SANDWICH_API = 14;

	static {
		// -1 marks the level as not yet read.
		sdkVersion = -1;
	}

	private AppVersion() {
		PackageInfo packageInfo;
		try {
			Context context = ServiceLocator.get(Context.class);
			PackageManager packMan = context.getPackageManager();
			String appPackageName = context.getPackageName();
			packageInfo = packMan.getPackageInfo(appPackageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			// A failed lookup of the app's own package becomes an unchecked exception, so
			// getInstance throws rather than returning a half-built object.
			throw new RuntimeException(e);
		}

		versionName = packageInfo.versionName;
		versionCode = packageInfo.versionCode;
	}

	synchronized public static AppVersion getInstance() {
		// Synchronized, so concurrent first calls still create only one instance.
		if (instance == null) {
			instance = new AppVersion();
		}

		return instance;
	}

	public static int getSdkVersion() {
		if (sdkVersion == -1) {
			// Build.VERSION.SDK holds the level as a string; "8", for example, becomes 8.
			sdkVersion = Integer.parseInt(Build.VERSION.SDK);
		}

		return sdkVersion;
	}

	public static void setSdkVersion(int sdkVersion) {
		AppVersion.sdkVersion = sdkVersion;
	}

	public static void useLegacySdk() {
		// Stores level 7, below the API 11 check in WebViewSettings; Base64Utils sees it only if
		// its own cache is still unset.
		setSdkVersion(7);
	}
}
