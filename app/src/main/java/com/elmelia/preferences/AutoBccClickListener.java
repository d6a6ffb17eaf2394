/*
 * On click, opens an edit dialog prefilled with the account's current auto-BCC value.
 */
package com.elmelia.preferences;

import android.preference.Preference;

import com.elmelia.InputDialog;
import com.elmelia.Strings;

class AutoBccClickListener implements Preference.OnPreferenceClickListener {
    final AccountPreferencesActivity activity;

    AutoBccClickListener(AccountPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        InputDialog d = activity.createEditDialog(Strings.autoBccTitle(), activity.accountPreferences.autoBcc);
        // An AutoBccDialogListener is attached to the positive button before display; it writes
        // back the edited text when the user confirms.
        d.setPositiveListener(new AutoBccDialogListener(this, d));
        d.display();
        return true;
    }
}
