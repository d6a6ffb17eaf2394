/*
 * Sets a preference summary from a possibly formatted string: markup is reduced to plain text and
 * trimmed, and the not-set label is shown when the result is null or empty.
 */
package com.elmelia.preferences;

import android.preference.Preference;

import com.jalnetor.commons.utils.SpannedUtils;
import com.jalnetor.commons.utils.StringUtils;
import com.elmelia.Strings;

public class PreferenceSummaries {
    /**
     * Computed once when the class loads, so the label comes from the strings in effect at that
     * moment.
     */
    static final String defaultSummary = Strings.notSet();

    public static void setSummaryFor(Preference pref, String val) {
        val = SpannedUtils.toPlainText(val);
        val = StringUtils.trim(val);
        String fixed = valueOrDefault(val, defaultSummary);
        pref.setSummary(fixed);
    }

    private static String valueOrDefault(String val, String def) {
        if (StringUtils.isNullOrEmpty(val)) {
            val = def;
        }
        return val;
    }
}
