/*
 * Opens the signature editor: the stored signature is turned into a Spannable for
 * QuickResponseDialog, and a dismiss listener saves the edit, reversing the conversion with
 * SpanUtils.fromSpanned.
 */
package com.elmelia.preferences;

import android.preference.Preference;
import android.text.Spannable;

import com.jalnetor.commons.spans.SpanUtils;

class SignaturePreferenceClickListener implements Preference.OnPreferenceClickListener {
	final IdentityPreferencesActivity activity;

	SignaturePreferenceClickListener(IdentityPreferencesActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		Spannable spannable = SpanUtils.toSpannable(activity.identity.signature);
		QuickResponseDialog dialog = new QuickResponseDialog(activity.getActivity(), spannable);
		dialog.setOnDismissListener(new SignatureDialogDismissListener(this, dialog));
		dialog.show();

		// Returning true tells the preference framework the click was handled.
		return true;
	}
}
