/*
 * Stores a value for one setting into an account preferences object.
 */
package com.elmelia.preferences;

interface AccountPreferenceWriter {
    void write(AccountPreferences prefs, Object value);
}
