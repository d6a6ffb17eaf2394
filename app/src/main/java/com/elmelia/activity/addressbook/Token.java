/*
 * Holds one piece of text in a public field.
 */
package com.elmelia.activity.addressbook;

public class Token {
    public String text;
}
