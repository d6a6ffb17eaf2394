/*
 * Click handler that asks the activity to show its language dialog, ignoring the clicked item.
 */
package com.elmelia.preferences;

class ShowLanguageDialogAction implements ItemCallback {

    final GlobalPreferencesActivity activity;
    ShowLanguageDialogAction(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(PreferenceItem preference) {
        this.activity.showLanguageDialog();
    }
}
