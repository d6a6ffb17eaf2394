package com.jalnetor.commons.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnetor.commons.utils.CommonHelpers;

/**
 * A small settings file of its own (the SharedPreferences named by getPrefsName), with typed
 * reads and writes; each save is committed at once.
 */
public abstract class SettingsStore {

	protected final SharedPreferences prefs;
	protected final SharedPreferences.Editor editor;

	protected SettingsStore() {
		prefs = CommonHelpers.getAppContext().getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	protected abstract String getPrefsName();

	protected void saveInt(String key, int value) {
		editor.putInt(key, value);
		editor.commit();
	}

	protected void saveString(String key, String value) {
		editor.putString(key, value);
		editor.commit();
	}

	protected int loadInt(String key, int defaultValue) {
		return prefs.getInt(key, defaultValue);
	}

	protected String loadString(String key, String defaultValue) {
		return prefs.getString(key, defaultValue);
	}

	protected String loadStringOrNull(String key) {
		return loadString(key, null);
	}

	public void commit() {
		editor.commit();
	}
}
