/*
 * Pairs a label string with an integer position as mutable fields.
 */
package com.elmelia.activity;

class ValueItem {
    public String label;
    public int position;

    ValueItem() {
    }
}
