/*
 * Holds one mutable string value for callers to fill and read.
 */
package com.elmelia.activity;

class ValueHolder {
    public String value;

    ValueHolder() {
    }
}
