/*
 * On a preference click, opens an address dialog titled with the CC title and prefilled with
 * identity.autoCc, with IdentityOptionDialogListener writing the entered text back on the positive
 * button; returning true marks the click handled.
 */
package com.elmelia.preferences;

import android.preference.Preference;

import com.elmelia.InputDialog;
import com.elmelia.Strings;

class IdentityOptionClickListener implements Preference.OnPreferenceClickListener {

    final IdentityPreferencesActivity activity;

    IdentityOptionClickListener(IdentityPreferencesActivity activity) {
        this.activity = activity;
    }

    public boolean onPreferenceClick(Preference preference) {
        InputDialog d = activity.buildAddressDialog(Strings.ccTitle(), activity.identity.autoCc);
        d.setPositiveListener(new IdentityOptionDialogListener(this, d));
        d.display();
        return true;
    }
}
