/*
 * Reads one setting's current value from the global preferences.
 */
package com.elmelia.preferences.binding;

public interface PreferenceGetter<Preferences> {
	Object read(Preferences preferences);
}
