/*
 * Mutable pair of a name and an int; only code in this package can construct it.
 */
package com.elmelia.preferences;

public class StringIntPair {
    public String name;
    public int value;

    StringIntPair(String name, int value) {
        this.name = name;
        this.value = value;
    }
}
