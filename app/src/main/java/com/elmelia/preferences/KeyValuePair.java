/*
 * Mutable pair of two strings, and either public field may be reassigned at any time.
 */
package com.elmelia.preferences;

class KeyValuePair {

    public String key;
    public String value;

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
