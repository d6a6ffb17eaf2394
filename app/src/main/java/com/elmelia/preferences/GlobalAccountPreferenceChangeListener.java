/*
 * Item callback that opens the editor on a picked item. It passes the key of the preference held
 * at construction, the extra key and the picked item's current value. The result goes to a
 * PreferenceChangeSaver built with that item, the formatter, the writer and the account
 * preferences.
 */
package com.elmelia.preferences;

class GlobalAccountPreferenceChangeListener implements ItemCallback {
    final GlobalPreferencesActivity activity;
    private final PreferenceEditor dialog;
    private final PreferenceItem preference;
    private final String key;
    private final PreferenceFormatter formatter;
    private final AccountPreferenceWriter picker;
    private final AccountPreferences accountPreferences;

    GlobalAccountPreferenceChangeListener(GlobalPreferencesActivity activity, PreferenceEditor dialog, PreferenceItem preference, String key, PreferenceFormatter formatter, AccountPreferenceWriter picker, AccountPreferences accountPreferences) {
        this.activity = activity;
        this.dialog = dialog;
        this.preference = preference;
        this.key = key;
        this.formatter = formatter;
        this.picker = picker;
        this.accountPreferences = accountPreferences;
    }

    @Override
    public void accept(PreferenceItem ti) {
        // A new saver is made on each call and is bound to the picked item ti, while the first key
        // always comes from the preference given at construction.
        dialog.edit(preference.getKey(), key, ti.getValue(), new PreferenceChangeSaver(this, ti, formatter, picker, accountPreferences));
    }
}
