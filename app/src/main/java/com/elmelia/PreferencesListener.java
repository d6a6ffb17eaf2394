package com.elmelia;

/**
 * Told when the preferences have been saved.
 */
public interface PreferencesListener {
	void onPreferencesChanged();
}
