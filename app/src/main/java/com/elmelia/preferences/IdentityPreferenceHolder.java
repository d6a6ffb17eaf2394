/*
 * Holds references to seven identity preference entries as plain public fields, with no behavior
 * of its own.
 */
package com.elmelia.preferences;

import android.preference.Preference;

class IdentityPreferenceHolder {
    public Preference toPref;
    public Preference fromPref;
    public Preference signaturePref;
    public Preference draftPref;
    public Preference trashPref;
    public Preference folderPref;
    public Preference sentMailPref;
}
