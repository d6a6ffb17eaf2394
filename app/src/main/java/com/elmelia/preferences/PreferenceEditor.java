/*
 * Lets one setting be edited and delivers the chosen value to the callback.
 */
package com.elmelia.preferences;

interface PreferenceEditor {
    void edit(String key, String dialogTitle, Object currentValue, ValueConsumer callback);
}
