/*
 * Applies a value chosen in the editor to one preference item and to the activity's stored
 * preferences.
 */
package com.elmelia.preferences;

class GlobalPreferenceSaveCallback implements ValueConsumer {
    final GlobalPreferenceChangeListener owner;
    private final PreferenceItem preference;
    private final PreferenceFormatter formatter;
    private final PreferenceWriter persister;

    GlobalPreferenceSaveCallback(GlobalPreferenceChangeListener owner, PreferenceItem preference, PreferenceFormatter formatter, PreferenceWriter persister) {
        this.owner = owner;
        this.preference = preference;
        this.formatter = formatter;
        this.persister = persister;
    }

    @Override
    public void accept(Object value) {
        preference.setValue(value);
        // The summary comes from the formatter, so the value must be of the type that formatter
        // casts to.
        preference.setSummary(formatter.format(value));
        // The write comes before save, so the saved preferences hold the new value, and the binder
        // refreshes only after saving.
        persister.write(owner.activity.prefs, value);
        owner.activity.prefs.save();
        owner.activity.prefsBinder.refresh();
    }
}
