/*
 * Loads the language_values string array once at construction and converts between a language code
 * and its position in that array.
 */
package com.jalnetor.speller;

import android.app.Activity;
import android.content.res.Resources;

import com.jalnetor.R;

public class LanguageList {
	private Resources resources;
	private String[] languages;

	public LanguageList(Activity activity) {
		resources = activity.getResources();
		languages = resources.getStringArray(R.array.language_values);
	}

	/**
	 * Exact, case-sensitive match; a null or unknown code gives -1.
	 */
	public int indexOfLanguage(String languageCode) {
		for (int i = 0; i < languages.length; i++) {
			if (languages[i].equals(languageCode))
				return i;
		}
		return -1;
	}

	public String getLanguage(int position) {
		return languages[position];
	}
}
