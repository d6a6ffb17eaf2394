/*
 * Opens a QuickResponseDialog seeded with the current default signature, converted from stored
 * HTML to a Spannable. It registers a SignatureDismissListener that saves the edit when the dialog
 * closes.
 */
package com.elmelia.preferences;

import android.preference.Preference;
import android.text.Spannable;

import com.jalnetor.commons.utils.HtmlSpannables;

class SignatureClickListener implements Preference.OnPreferenceClickListener {
	final GlobalPreferencesActivity owner;

	SignatureClickListener(GlobalPreferencesActivity owner) {
		this.owner = owner;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		Spannable hint = HtmlSpannables.toSpannable(owner.preferences.defaultSignature);
		QuickResponseDialog selector = new QuickResponseDialog(owner.getActivityContext(), hint);
		selector.setOnDismissListener(new SignatureDismissListener(this, selector));
		selector.show();
		return true;
	}
}
