/*
 * Mutable holder for a single text string in a public field.
 */
package com.elmelia.activity;

class TextHolder {
    public String text;
}
