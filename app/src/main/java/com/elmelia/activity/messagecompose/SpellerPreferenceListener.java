/*
 * Language picker that stores a newly chosen speller language and tells the compose activity about
 * it.
 */
package com.elmelia.activity.messagecompose;

import android.app.Activity;

import com.jalnetor.pub.commons.utils.StringUtils;
import com.jalnetor.speller.SpellSettings;
import com.elmelia.preferences.LanguagePickerDialog;

class SpellerPreferenceListener extends LanguagePickerDialog {

	/**
	 * The activity argument is kept as activity2 for the callback, while the second activity
	 * argument goes to the dialog's superclass.
	 */
	SpellerPreferenceListener(MessageComposeActivity activity, Activity activity2, String current) {
		super( activity2 );
		this.activity2 = activity;
		this.original = current;
	}

	final MessageComposeActivity activity2;
	private final String original;

	@Override
	protected void onLanguageSelected(String s) {
		// Picking the current language writes nothing and sends no callback.
		if ( StringUtils.equals( original, s) ) {
			// nothing changed
			return;
		}
		
		// The language is stored before the callback, so it is already set when the activity is
		// notified.
		SpellSettings.setLanguage( s );

		activity2.onSpellerLanguageChanged();
	}
}
