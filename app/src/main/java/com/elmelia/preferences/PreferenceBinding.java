/*
 * Plain holder of the strategy objects that one setting is bound with; any field not set stays
 * null.
 */
package com.elmelia.preferences;

class PreferenceBinding {
    AccountPreferenceReader accountReader;
    AccountPreferenceWriter accountWriter;
    PreferenceReader reader;
    PreferenceWriter writer;
    PreferenceFormatter formatter;
    PreferenceEditor editor;
    PreferenceEditor secondaryEditor;
}
