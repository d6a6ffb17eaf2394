/*
 * Reads one setting's value out of an account preferences object.
 */
package com.elmelia.preferences;

interface AccountPreferenceReader {
    Object read(AccountPreferences prefs);
}
