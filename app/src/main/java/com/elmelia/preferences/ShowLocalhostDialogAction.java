/*
 * Click handler that opens a confirm dialog prefilled with the current localhost setting, with its
 * title and hint taken from Strings. OK goes to LocalhostDialogClickListener, which trims and
 * saves the entry.
 */
package com.elmelia.preferences;

import com.elmelia.Strings;

class ShowLocalhostDialogAction implements ItemCallback {

    final GlobalPreferencesActivity activity;
    ShowLocalhostDialogAction(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(PreferenceItem preference) {
        com.elmelia.ConfirmDialog d = new com.elmelia.ConfirmDialog(activity.getContext());
        d.setTitle((CharSequence) Strings.localhostDialogTitle());
        d.setText(this.activity.preferences.localhost);
        d.setHint(Strings.localhostDialogHint());
        // The listener keeps d so it can read the typed text once OK is pressed.
        d.setOnOkListener(new LocalhostDialogClickListener(this, d));
        d.show();
    }
}
