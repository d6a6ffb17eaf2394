/*
 * Shows the account's stored HTML signature for editing. It is turned into a Spannable and put in
 * a QuickResponseDialog, and a SignatureDismissListener3 is attached before show so the dismissal
 * is caught and the result written back.
 */
package com.elmelia.preferences;

import android.preference.Preference;
import android.text.Spannable;

import com.jalnetor.commons.utils.HtmlSpannables;

class SignatureClickListener3 implements Preference.OnPreferenceClickListener {
    final AccountPreferencesActivity activity;

    SignatureClickListener3(AccountPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Spannable spannable = HtmlSpannables.toSpannable(activity.accountPreferences.signature);
        QuickResponseDialog dialog = new QuickResponseDialog(activity.getActivity(), spannable);
        dialog.setOnDismissListener(new SignatureDismissListener3(this, dialog));
        dialog.show();
        return true;
    }
}
