/*
 * Returns true only when the given code exactly equals the EULA version stored in AppPrefs.
 */
package com.jalnetor.about;

import com.jalnetor.prefs.AppPrefs;

public class VersionChecker {

	public static boolean matchesVersion(int versionCode) {
		int version = AppPrefs.createPreferences().getEulaVersion();
		return version == versionCode;
	}

}
