/*
 * Account item bound to activity.prefs.defaultAccountToOpen. getValue reads that field, and
 * setValue assigns it without calling save. The resources argument is passed to the superclass.
 */
package com.elmelia.preferences;

class DefaultAccountToOpenPreference extends AccountPreferenceItem {

    final GlobalPreferencesActivity activity;

    DefaultAccountToOpenPreference(GlobalPreferencesActivity resources, GlobalPreferencesActivity activity) {
        super(resources);
        this.activity = activity;
    }

    @Override
    public String getValue() {
        return activity.prefs.defaultAccountToOpen;
    }

    @Override
    public void setValue(String value) {
        activity.prefs.defaultAccountToOpen = value;
    }
}
