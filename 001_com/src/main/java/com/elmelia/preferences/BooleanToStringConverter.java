package com.elmelia.preferences;

/**
 * Turns a Boolean preference value into the activity's yes/no summary text.
 */
class BooleanToStringConverter implements PreferenceFormatter {
    @Override
    public String format(Object value) {
        // Any value that is not a Boolean throws ClassCastException.
        return GlobalPreferencesActivity.formatYesNo((Boolean) value);
    }
}
