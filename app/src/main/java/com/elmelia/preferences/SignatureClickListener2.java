/*
 * On a preference click, converts the identity's HTML signature to a Spannable and opens it in a
 * QuickResponseDialog; SignatureDismissListener2 decides on dismissal whether to keep the edit.
 */
package com.elmelia.preferences;

import android.preference.Preference;
import android.text.Spannable;

import com.jalnetor.commons.utils.HtmlSpannables;

class SignatureClickListener2 implements Preference.OnPreferenceClickListener {

    final IdentityPreferencesActivity activity;

    SignatureClickListener2(IdentityPreferencesActivity activity) {
        this.activity = activity;
    }

    public boolean onPreferenceClick(final Preference preference) {
        Spannable t = HtmlSpannables.toSpannable(activity.identity.signature);
        QuickResponseDialog d = new QuickResponseDialog(activity.getActivity(), t);
        d.setOnDismissListener(new SignatureDismissListener2(this, d));
        d.show();
        return true;
    }
}
