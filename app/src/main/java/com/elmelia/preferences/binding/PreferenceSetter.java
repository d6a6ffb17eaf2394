/*
 * Writes one setting's value into the global preferences.
 */
package com.elmelia.preferences.binding;

public interface PreferenceSetter<Preferences> {
	void write(Preferences preferences, Object value);
}
