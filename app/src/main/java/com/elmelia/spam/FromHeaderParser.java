/*
 * Scans a header for a run of digits and dots after the first "from " and returns it as a
 * substring.
 */
package com.elmelia.spam;

public class FromHeaderParser {

    /**
     * Returns the first run of digits with three dots (like "1.2.3.4") found after "from ",
     * or null if there is none.
     */
    public static String extractFromAddress(String fromHeader) {
        String address = null;
        int length = fromHeader.length();
        int begin = -1;
        int end = -1;
        // Scanning starts at the 'f' of the first "from ", and a header without it gives null. A
        // null header throws NullPointerException earlier, at the length call.
        int index = fromHeader.indexOf("from ");
        if (index == -1) {
            return address;
        }
        int dotCount = 0;
        boolean digitAfterDot = false;
        boolean digitInPart = false;
        for (; index < length; index++) {
            char character = fromHeader.charAt(index);
            boolean digit = Character.isDigit(character);
            boolean dot = character == '.';
            if (digit || dot) {
                if (begin == -1) {
                    begin = index;
                }
                if (dot) {
                    // A dot right after another dot, or at the very start, drops this run and
                    // scanning goes on.
                    if (!digitInPart) {
                        begin = -1;
                        dotCount = 0;
                        digitAfterDot = false;
                        continue;
                    }
                    dotCount++;
                    digitAfterDot = false;
                    digitInPart = false;
                } else {
                    digitInPart = true;
                    if (dotCount != 0) {
                        digitAfterDot = true;
                    }
                }
            } else if (begin != -1) {
                if (dotCount == 3 && digitAfterDot) {
                    end = index;
                    break;
                }
                begin = -1;
                dotCount = 0;
                digitAfterDot = false;
            }
        }
        // Covers a run that reaches the end of the string, where no closing character triggers the
        // check inside the loop.
        if (end == -1 && dotCount == 3 && digitAfterDot) {
            end = fromHeader.length();
        }
        if (end != -1) {
            address = fromHeader.substring(begin, end);
        }
        return address;
    }
}
