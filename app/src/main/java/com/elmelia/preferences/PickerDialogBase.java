/*
 * Shows a single-choice radio dialog listing the language labels and values from SpinnerResources,
 * with the given value preselected. When OK is pressed, PickerOkClickListener reads the selected
 * item and passes it to the subclass's onValueSelected.
 */
package com.elmelia.preferences;

import android.app.Activity;

import com.jalnetor.commons.utils.ContextUtils;
import com.elmelia.AdapterFactory;
import com.elmelia.NameValueAdapter;
import com.elmelia.SpinnerResources;
import com.elmelia.Strings;

public abstract class PickerDialogBase {
	/**
	 * Package-visible so PickerOkClickListener can read the selection; each call to show replaces
	 * it with a new dialog.
	 */
	RadioChoiceDialog dialog;
	private Activity activity;

	public PickerDialogBase(Activity activity) {
		this.activity = activity;
	}

	public void show(String defaultValue) {
		NameValueAdapter adapter = AdapterFactory.createRadioGroupFromResources(ContextUtils.wrap(activity),
				SpinnerResources.language_labels, SpinnerResources.language_values);

		dialog = new RadioChoiceDialog(activity, defaultValue);
		dialog.setItems(adapter);
		dialog.setTitle(Strings.languageTitle());
		dialog.setOkListener(new PickerOkClickListener(this));
		dialog.show();
	}

	protected abstract void onValueSelected(String name);

}
