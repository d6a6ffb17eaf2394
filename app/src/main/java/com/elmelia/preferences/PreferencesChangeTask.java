/*
 * Background task that writes the given Preferences to the owner's store when executed;
 * PreferencesHolder schedules one for each accepted change.
 */
package com.elmelia.preferences;

import com.elmelia.tasks.Task;

class PreferencesChangeTask extends Task {
    final PreferencesHolder owner;
    private final Preferences preferences;

    PreferencesChangeTask(PreferencesHolder owner, Preferences preferences) {
        this.owner = owner;
        this.preferences = preferences;
    }

    @Override
    public void execute() {
        owner.store.savePreferences(preferences);
    }
}
