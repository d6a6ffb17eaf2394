package com.elmelia.preferences;

class BooleanFormatter implements PreferenceFormatter {
    @Override
    public String format(Object value) {
        // value must be a Boolean. Anything else throws ClassCastException.
        return GlobalPreferencesActivity.formatYesNo(((Boolean) value));
    }
}
