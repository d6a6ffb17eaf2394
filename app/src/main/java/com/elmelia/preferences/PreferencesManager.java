/*
 * Holds the app's Preferences in memory, loading them lazily from PreferencesDao. On save it
 * replaces the cache with a copy and writes the given object to storage, either inline or on the
 * BackgroundExecutor. It then fires onPreferencesChanged on the EventBus. Reads and saves
 * synchronize on this instance.
 */
package com.elmelia.preferences;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.utils.CommonHelpers;
import com.google.inject.Inject;
import com.elmelia.PreferencesListener;
import com.elmelia.background.BackgroundExecutor;
import com.elmelia.background.Task;

public class PreferencesManager {	
	private PreferencesDao storage = ServiceLocator.get(PreferencesDao.class);
	private BackgroundExecutor executor = ServiceLocator.get(BackgroundExecutor.class);
	
	private Preferences preferences;

	@Inject
	public PreferencesManager() {	
	}
	
	private void applyPreferences(final Preferences preferences, boolean isAsync) {
		synchronized (this) {
			// Saving values equal to the cache is a no-op: no write, no event.
			if (preferences.equals(this.preferences)) {
				return;
			}
			// Keeping a copy means later edits to the caller's object are not already in the cache
			// when equals is checked next time.
			this.preferences = copyPreferences(preferences);
			Task task = new Task() {
				@Override
				public void execute() {
					storage.savePreferences(preferences);
				}
			};
			if (isAsync) {
				executor.execute(task);
			} else {
				task.execute();
			}
		}
		// The event fires after the lock is released.
		notifyPreferencesChanged();
	}
	
	private Preferences copyPreferences(Preferences preferences) {
		Preferences result = (Preferences) preferences.clone();
		
		result.itemClassesToHide = CommonHelpers.copyToList(result.itemClassesToHide);
		result.itemClassesToShow = CommonHelpers.copyToList(result.itemClassesToShow);
		
		return result;
	}
	
	private void notifyPreferencesChanged() {
		EventBus bus = ServiceLocator.get(EventBus.class);
		bus.getListener(PreferencesListener.class).onPreferencesChanged();
	}	
	
	synchronized public Preferences getPreferencesCopy() {
		if (null == preferences) {
			preferences = storage.getPreferences();
		}
		return copyPreferences(preferences);	
	}
	
	public void savePreferences(Preferences preferences) {
		applyPreferences(preferences, true);
	}

	/**
	 * Returns the cached instance itself, shared with every caller; getPreferencesCopy hands out a
	 * separate copy instead.
	 */
	synchronized public Preferences getPreferences() {
		if (null == preferences) {
			preferences = storage.getPreferences();
		}
		return preferences;		
	}

	public void savePreferencesNow(Preferences preferences) {
		applyPreferences(preferences, false);
	}
}
