package com.elmelia.preferences;

/**
 * Asks the activity to show the vacuum dialog. The clicked item is not used.
 */
class ShowVacuumDialogAction implements ItemCallback {

    final GlobalPreferencesActivity activity;
    ShowVacuumDialogAction(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(PreferenceItem preference) {
        this.activity.showVacuumDialog();
    }
}
