/*
 * Item callback that opens an editor on a picked item with its current value. The result goes to a
 * GlobalPreferenceSaveCallback that updates the item and writes it to the activity's preferences.
 */
package com.elmelia.preferences;

class GlobalPreferenceChangeListener implements ItemCallback {
    final GlobalPreferencesActivity activity;
    private final PreferenceEditor primaryDialog;
    private final PreferenceEditor secondaryDialog;
    private final PreferenceItem preference;
    private final PreferenceFormatter formatter;
    private final PreferenceWriter persister;

    GlobalPreferenceChangeListener(GlobalPreferencesActivity activity, PreferenceEditor primaryDialog, PreferenceEditor secondaryDialog, PreferenceItem preference, PreferenceFormatter formatter, PreferenceWriter persister) {
        this.activity = activity;
        this.primaryDialog = primaryDialog;
        this.secondaryDialog = secondaryDialog;
        this.preference = preference;
        this.formatter = formatter;
        this.persister = persister;
    }

    @Override
    public void accept(PreferenceItem ti) {
        // primaryDialog is used when set. Otherwise secondaryDialog is used, and it must then be
        // non-null, or edit throws NullPointerException.
        PreferenceEditor dialog = primaryDialog != null ? primaryDialog : secondaryDialog;
        // null stands where the account variant passes its extra key, and a fresh save callback is
        // bound to this call's item.
        dialog.edit(preference.getKey(), null, ti.getValue(), new GlobalPreferenceSaveCallback(this, ti, formatter, persister));
    }
}
