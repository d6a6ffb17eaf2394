/*
 * Holds two mutable string fields, first and second, as a pair.
 */
package com.elmelia.activity;

class StringPair {
    public String first;
    public String second;

    StringPair() {
    }
}
