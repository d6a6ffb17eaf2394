/*
 * Reads one setting's value out of a Preferences object.
 */
package com.elmelia.preferences;

interface PreferenceReader {
    Object read(Preferences preferences);
}
