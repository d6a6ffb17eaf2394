package com.elmelia.preferences;

import com.elmelia.background.Task;

/**
 * Writes the given Preferences through the store's PreferencesDao when the TaskScheduler runs
 * it.
 */
class ApplyPreferencesTask extends Task {
	private final PreferencesStore store;
	private final Preferences preferences;

	ApplyPreferencesTask(PreferencesStore store, Preferences preferences) {
		super();
		this.store = store;
		this.preferences = preferences;
	}

	@Override
	public void execute() {
		store.source.savePreferences(preferences);
	}

}
