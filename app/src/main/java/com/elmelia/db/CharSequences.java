/*
 * Converts a CharSequence to a String, passing null through as null.
 */
package com.elmelia.db;

public class CharSequences {

    public static String toNullableString(CharSequence cs) {
        return cs == null ? null : cs.toString();
    }

}
