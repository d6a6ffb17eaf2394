/*
 * Formats a preference value by casting it to Boolean and asking ViewUtils.getSecondaryLabel for
 * the text.
 */
package com.elmelia.preferences;

import com.jalnetor.commons.utils.ViewUtils;

class BooleanToStringConverter implements PreferenceFormatter {
    @Override
    public String format(Object value) {
        return ViewUtils.getSecondaryLabel((Boolean) value);
    }
}
