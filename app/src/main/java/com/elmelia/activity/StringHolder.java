/*
 * Mutable holder for a single string in a public field.
 */
package com.elmelia.activity;

class StringHolder {
    public String value;
}
