/*
 * On a preference click, opens an address dialog titled with the BCC title and prefilled with
 * identity.autoBcc, with IdentityReplyDialogListener writing the entered text back on the positive
 * button; returning true marks the click handled.
 */
package com.elmelia.preferences;

import android.preference.Preference;

import com.elmelia.InputDialog;
import com.elmelia.Strings;

class IdentityReplyClickListener implements Preference.OnPreferenceClickListener {

    final IdentityPreferencesActivity activity;

    IdentityReplyClickListener(IdentityPreferencesActivity activity) {
        this.activity = activity;
    }

    public boolean onPreferenceClick(Preference preference) {
        InputDialog d = activity.buildAddressDialog(Strings.bccTitle(), activity.identity.autoBcc);
        d.setPositiveListener(new IdentityReplyDialogListener(this, d));
        d.display();
        return true;
    }
}
