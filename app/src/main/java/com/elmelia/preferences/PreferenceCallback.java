/*
 * Callback that receives a PreferenceItem; AutoResponsePreferences uses it as an item's click
 * handler.
 */
package com.elmelia.preferences;

public interface PreferenceCallback {
	void onPreferenceSelected(PreferenceItem value);
}
