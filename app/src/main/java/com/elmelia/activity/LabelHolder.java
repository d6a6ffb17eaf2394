/*
 * Wraps a single mutable text field as a plain holder object.
 */
package com.elmelia.activity;

class LabelHolder {
    public String text;

    LabelHolder() {
    }
}
