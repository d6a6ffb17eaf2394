/*
 * Applies a value delivered to accept for one account preference. It sets the value on the
 * PreferenceItem, sets a summary from the formatter, copies the value into AccountPreferences
 * through the writer, saves that object and notifies the binder. These are the steps of
 * GlobalPreferenceChangeListener2, but the activity is reached through the outer listener and
 * nothing is returned.
 */
package com.elmelia.preferences;

class PreferenceChangeSaver implements ValueConsumer {

    final GlobalAccountPreferenceChangeListener outer;
    private final PreferenceItem handler;
    private final PreferenceFormatter converter;
    private final AccountPreferenceWriter saver;
    private final AccountPreferences preferences;

    PreferenceChangeSaver(
            GlobalAccountPreferenceChangeListener outer,
            PreferenceItem handler,
            PreferenceFormatter converter,
            AccountPreferenceWriter saver,
            AccountPreferences preferences) {

        this.outer = outer;
        this.handler = handler;
        this.converter = converter;
        this.saver = saver;
        this.preferences = preferences;
    }

    @Override
    public void accept(Object newValue) {
        handler.setValue(newValue);
        handler.setSummary(converter.format(newValue));
        saver.write(preferences, newValue);
        preferences.save();
        outer.activity.prefsBinder.notifyChanged();
    }
}
