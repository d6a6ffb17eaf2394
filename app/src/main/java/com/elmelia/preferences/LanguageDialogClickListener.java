/*
 * On OK, reads the current selection of the base's latest dialog, casts it to String and passes it
 * to onLanguageSelected.
 */
package com.elmelia.preferences;

import android.content.DialogInterface;

class LanguageDialogClickListener implements DialogInterface.OnClickListener {
	final LanguageDialogBase base;

	LanguageDialogClickListener(LanguageDialogBase languageDialogBase) {
		this.base = languageDialogBase;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		String value = (String) base.dialog.getSelectedItem();
		base.onLanguageSelected(value);
	}
}
