package com.elmelia;

/**
 * Told that the preferences changed.
 */
public interface PreferenceChangeCallback {
	void onChanged();
}
