/*
 * Mutable holder for a String array that starts as an empty array rather than null.
 */
package com.elmelia.activity.messageslist;

public class StringArrayHolder {
    public String[] items = new String[0];
}
