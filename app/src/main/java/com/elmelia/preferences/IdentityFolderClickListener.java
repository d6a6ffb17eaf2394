/*
 * On a preference click, opens a dialog titled with the reply-to title and prefilled with
 * identity.replyTo, with IdentityFolderDialogListener writing the entered text back on the
 * positive button; returning true marks the click handled.
 */
package com.elmelia.preferences;

import android.preference.Preference;

import com.elmelia.InputDialog;
import com.elmelia.Strings;

class IdentityFolderClickListener implements Preference.OnPreferenceClickListener {

    final IdentityPreferencesActivity activity;

    IdentityFolderClickListener(IdentityPreferencesActivity activity) {
        this.activity = activity;
    }

    public boolean onPreferenceClick(Preference preference) {
        InputDialog d = activity.buildDialog(Strings.replyToTitle(), activity.identity.replyTo);
        d.setPositiveListener(new IdentityFolderDialogListener(this, d));
        d.display();
        return true;
    }
}
