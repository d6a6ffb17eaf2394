/*
 * Plain record of a label, an integer kind, a value and a count.
 */
package com.elmelia.activity;

class SettingsEntry {
    public String label;
    public int kind;
    public String value;
    public int count;

    SettingsEntry() {
    }
}
