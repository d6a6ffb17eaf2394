/*
 * Turns a setting value into the text shown as its summary.
 */
package com.elmelia.preferences;

interface PreferenceFormatter {
    String format(Object value);
}
