/*
 * On a preference click, opens a field dialog prefilled with the identity's emailPersonal value
 * and attaches IdentityDraftDialogListener, which stores the edited text when the positive button
 * is pressed; returning true marks the click handled.
 */
package com.elmelia.preferences;

import android.preference.Preference;

import com.elmelia.InputDialog;

class IdentityDraftClickListener implements Preference.OnPreferenceClickListener {

    final IdentityPreferencesActivity activity;

    IdentityDraftClickListener(IdentityPreferencesActivity activity) {
        this.activity = activity;
    }

    public boolean onPreferenceClick(Preference preference) {
        InputDialog d = activity.buildFieldDialog(activity.identity.emailPersonal);
        d.setPositiveListener(new IdentityDraftDialogListener(this, d));
        d.display();
        return true;
    }
}
