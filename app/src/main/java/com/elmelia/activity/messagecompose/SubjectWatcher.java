/*
 * Picker dialog that stores a newly chosen spell-check language and reruns the activity's spell
 * check, and does nothing when the choice equals the text given at construction.
 */
package com.elmelia.activity.messagecompose;

import android.app.Activity;

import com.jalnetor.commons.utils.StringUtils;
import com.jalnetor.speller.SpellSettings;
import com.elmelia.preferences.PickerDialogBase;

class SubjectWatcher extends PickerDialogBase {
	final MessageComposeActivity owner;
	private final String originalText;

	SubjectWatcher(MessageComposeActivity owner, Activity activity, String text) {
		super(activity);
		this.owner = owner;
		this.originalText = text;
	}

	@Override
	protected void onValueSelected(String newText) {
		// StringUtils.isEqual decides whether anything changed; an equal choice skips both the
		// language change and the spell check.
		if (StringUtils.isEqual(originalText, newText)) {
			return;
		}
		// The language is stored before onSpellCheck is called.
		SpellSettings.setLanguage(newText);
		owner.onSpellCheck();
	}
}
