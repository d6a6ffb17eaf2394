package com.elmelia.preferences;

/**
 * Asks the activity to confirm the database compaction. The clicked item is not used.
 */
class ShowVacuumDialogAction implements ItemCallback {

    final GlobalPreferencesActivity activity;
    ShowVacuumDialogAction(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(PreferenceItem preference) {
        this.activity.confirmClearDatabase();
    }
}
