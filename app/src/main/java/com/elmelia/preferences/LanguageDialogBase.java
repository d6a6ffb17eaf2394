/*
 * Opens a radio choice dialog of languages, built from paired label and value arrays, with the
 * given language preselected. The confirmed choice is handed to the subclass through
 * onLanguageSelected.
 */
package com.elmelia.preferences;

import android.app.Activity;

import com.jalnetor.commons.utils.ContextUtils;
import com.elmelia.AdapterFactory;
import com.elmelia.ChoiceAdapter;
import com.elmelia.R;
import com.elmelia.Strings;

public abstract class LanguageDialogBase {
	private Activity context;
	/**
	 * Replaced on every show; LanguageDialogClickListener reads the selection from the latest
	 * dialog held here.
	 */
	RadioChoiceDialog dialog;

	public LanguageDialogBase(Activity context) {
		this.context = context;
	}

	public void showLanguageDialog(String language) {
		ChoiceAdapter adapter = AdapterFactory.fromArrays(ContextUtils.getContext(context), R.array.language_labels, R.array.language_values);
		dialog = new RadioChoiceDialog(context, language);

		dialog.setAdapter(adapter);
		dialog.setTitle(Strings.languageTitle());
		dialog.setOkListener(new LanguageDialogClickListener(this));
		dialog.show();
	}

	protected abstract void onLanguageSelected(String language);
}
