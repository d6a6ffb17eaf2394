/*
 * Stores a value for one setting into a Preferences object.
 */
package com.elmelia.preferences;

interface PreferenceWriter {
    void write(Preferences preferences, Object value);
}
