package com.elmelia.preferences;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.events.EventBus;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.elmelia.PreferenceChangeCallback;
import com.elmelia.PreferencesListener;
import com.elmelia.background.TaskScheduler;

/**
 * Provides syncronized access to Preferences.
 */
@Singleton
public class PreferencesStore {
	PreferencesDao source = ServiceLocator.get(PreferencesDao.class);
	private Preferences cached;
	private TaskScheduler bus = ServiceLocator.get(TaskScheduler.class);

	@Inject
	public PreferencesStore() {
	}

	/**
	 * Keeps a copy, saves the values in the background and notifies listeners.
	 */
	public void setPreferences(Preferences preferences) {
		// Equal preferences skip the copy, the save and the notification. With nothing cached yet,
		// the call always proceeds.
		synchronized (this) {
			if (preferences.equals(cached)) {
				return;
			}
			// The background save uses the caller's instance, not this copy, so callers must not
			// modify it after the call.
			cached = copyPreferences(preferences);
			ApplyPreferencesTask task = new ApplyPreferencesTask(this, preferences);
			bus.schedule(task);
		}

		// Runs outside the lock so that listeners never execute while this store is locked.
		notifyChanged();
	}

	/**
	 * Gets copy of Preferences for reading purposes.
	 * PLEASE TAKE NOTICE TO setPreferences() above for modifying.
	 */
	public synchronized Preferences getPreferences() {
		// Loaded lazily on first read.
		if (cached == null) {
			cached = source.getPreferences();
		}
		return copyPreferences(cached);
	}

	/**
	 * Returns the cached instance itself, not a copy. Callers must only read it.
	 */
	public synchronized Preferences peekPreferences() {
		if (cached == null) {
			cached = source.getPreferences();
		}
		return cached;
	}

	private void notifyChanged() {
		ServiceLocator.get(EventBus.class).get(PreferencesListener.class).onPreferencesChanged();
		// the same event under the name the 002 listeners take it by (subscription state, notifications, ...)
		ServiceLocator.get(EventBus.class).get(PreferenceChangeCallback.class).onChanged();
	}

	private Preferences copyPreferences(Preferences dontTellPattern) {
		Preferences result = (Preferences) dontTellPattern.clone();
		// The lists get new instances, so editing them in a copy leaves the cached lists untouched.
		result.itemClassesToHide = CommonHelpers.copyToList(result.itemClassesToHide);
		result.itemClassesToShow = CommonHelpers.copyToList(result.itemClassesToShow);
		return result;
	}
}
