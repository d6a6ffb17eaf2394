/*
 * Keeps the current app version name under the key "version" in the private "my_prefs" shared
 * preferences and tells whether the stored name matches the current one. The Context comes from
 * ServiceLocator, so callers pass nothing, but that service must be registered before either
 * public method runs.
 */
package com.jalnetor.about;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.AppVersion;

public class VersionPrefs {

	private static final String versionKey = "version";

	public static boolean isVersionSeen() {
		SharedPreferences prefs = getPrefs();

		String savedVersion = prefs.getString(versionKey, null);
		AppVersion versionInfo = getVersionInfo();

		// When nothing is stored, savedVersion is null and equals returns false, so a first run
		// counts as unseen.
		return versionInfo.versionName.equals(savedVersion);
	}

	public static void saveVersion() {
		AppVersion versionInfo = getVersionInfo();

		SharedPreferences prefs = getPrefs();

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(versionKey, versionInfo.versionName);
		// commit writes synchronously, so an isVersionSeen call right after sees the new name.
		editor.commit();
	}

	private static SharedPreferences getPrefs() {
		Context context = ServiceLocator.getService(Context.class);
		return context.getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
	}

	private static AppVersion getVersionInfo() {
		return AppVersion.getInstance();
	}

}
