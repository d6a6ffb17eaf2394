/*
 * One provider block from the XML: its domain patterns and its server settings, both kept in the
 * order added. The getters return the live lists, so changes made through them alter the entry.
 */
package com.elmelia.providers;

import java.util.ArrayList;

public class ProviderEntry {
    private ArrayList<String> patterns = new ArrayList<String>();
    private ArrayList<ProviderSettings> settings = new ArrayList<ProviderSettings>();

    public void addPattern(String s) {
        patterns.add(s);
    }

    public void addSetting(ProviderSettings s) {
        settings.add(s);
    }

    public ArrayList<String> getPatterns() {
        return patterns;
    }

    public ArrayList<ProviderSettings> getSettings() {
        return settings;
    }
}
