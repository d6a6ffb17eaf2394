/*
 * Holds three string constants: list, older and newer. Interface fields are implicitly public,
 * static and final.
 */
package com.elmelia.preferences;

public interface MailListModes {

    final static String LIST = "list";
    final static String OLDER = "older";
    final static String NEWER = "newer";
}
