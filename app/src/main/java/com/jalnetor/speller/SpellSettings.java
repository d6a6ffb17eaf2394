/*
 * Persists the speller language in a private SharedPreferences file under the spellLanguage key,
 * reached through a Context from ServiceLocator. load builds a fresh object on each call, so edits
 * to it reach storage only through save; setLanguage does the load, change and save in one call.
 */
package com.jalnetor.speller;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnetor.commons.di.ServiceLocator;

public class SpellSettings {
	public String language;

	public static SpellSettings load() {
		SharedPreferences preferences = getPreferences();
		SpellSettings result = new SpellSettings();

		// The default is the new object's null field, so a missing key yields a null language.
		result.language = preferences.getString("spellLanguage", result.language);

		return result;
	}

	private static SharedPreferences getPreferences() {
		return getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private static Context getContext() {
		return ServiceLocator.get(Context.class);
	}

	private static final String PREFS_NAME = "com.jalnetor.speller";

	public static void setLanguage(String language) {
		SpellSettings settings = load();
		settings.language = language;
		settings.save();
	}

	public void save() {
		SharedPreferences.Editor editor = getPreferences().edit();

		try {
			editor.putString("spellLanguage", language);
		} finally {
			editor.commit();
		}
	}
}
