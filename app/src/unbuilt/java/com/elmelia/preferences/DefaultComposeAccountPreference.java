/*
 * Account item bound to activity.prefs.defaultComposeAccount. getValue reads the field, and
 * setValue assigns it but does not call save. resources goes to the superclass constructor.
 */
package com.elmelia.preferences;

class DefaultComposeAccountPreference extends AccountPreferenceItem {

    final GlobalPreferencesActivity activity;

    DefaultComposeAccountPreference(GlobalPreferencesActivity resources, GlobalPreferencesActivity activity) {
        super(resources);
        this.activity = activity;
    }

    @Override
    public String getValue() {
        return activity.prefs.defaultComposeAccount;
    }

    @Override
    public void setValue(String value) {
        activity.prefs.defaultComposeAccount = value;
    }
}
