/*
 * Stores the app's UUID and accepted EULA version in the settings store named by getPrefsName;
 * instances come only from createPreferences.
 */
package com.jalnetor.prefs;

import com.jalnetor.commons.preferences.SettingsStore;

public class AppPrefs extends SettingsStore {

	private static class Keys {
		public static final String UUID = "uuid";
		public static final String ACCEPTED_EULA_VERSION = "acceptedEulaVersion";
	}

	private AppPrefs() {
	}

	public static AppPrefs createPreferences() {
		return new AppPrefs();
	}

	@Override
	protected String getPrefsName() {
		return "com.jalnetor.commons";
	}

	public void setEulaVersion( int version ) {
		saveInt( Keys.ACCEPTED_EULA_VERSION, version );
	}

	public void logKey( String uuid ) {
		saveString( Keys.UUID, uuid );
	}

	public String getUuid() {
		return loadString( Keys.UUID, null );
	}

	public int getEulaVersion() {
		// -1 is the default passed to loadInt, so it stands for no saved version as long as real
		// versions are non-negative.
		return loadInt( Keys.ACCEPTED_EULA_VERSION, -1 );
	}

}
