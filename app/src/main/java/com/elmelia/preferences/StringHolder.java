/*
 * Mutable box for a single string, text, which starts out null.
 */
package com.elmelia.preferences;

class StringHolder {
    public String text;
}
