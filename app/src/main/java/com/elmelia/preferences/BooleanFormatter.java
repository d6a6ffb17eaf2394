/*
 * Formats a preference value by casting it to Boolean and passing it to
 * ViewUtils.getSecondaryLabel.
 */
package com.elmelia.preferences;

import com.jalnetor.commons.utils.ViewUtils;

class BooleanFormatter implements PreferenceFormatter {
    @Override
    public String format(Object value) {
        return ViewUtils.getSecondaryLabel((Boolean) value);
    }
}
