/*
 * On click, opens an input dialog for the SMTP localhost value, prefilled with the current setting
 * and carrying a translated title and warning text.
 */
package com.elmelia.preferences;

import android.preference.Preference;

import com.elmelia.InputDialog;
import com.elmelia.Strings;

class LocalhostClickListener implements Preference.OnPreferenceClickListener {
    final GlobalPreferencesActivity activity;

    LocalhostClickListener(GlobalPreferencesActivity a) {
        this.activity = a;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        InputDialog d = new InputDialog(activity.getContext());
        d.setTitle((CharSequence) Strings.translate("SMTP localhost"));
        d.setText(activity.preferences.localhost);
        // The warning is set before display, so it is already in place when the dialog opens.
        d.setErrorText(Strings.translate("* Please do not modify unless required. Make sure it remains a FQDN."));
        // The dialog reference goes to the listener, which reads the edited text from it when the
        // user confirms.
        d.setPositiveListener(new LocalhostDialogListener(this, d));
        d.display();
        return true;
    }
}
