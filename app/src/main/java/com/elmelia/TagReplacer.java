/*
 * Applies tags one at a time, each pass rewriting the previous pass's output.
 */
package com.elmelia;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TagReplacer {

    /**
     * Surrounds every case-insensitive match of each tag pattern with the given strings.
     */
    public static String replaceInTags(String original, String find, String replace, String... tags) {
        String text = original;
        // find and replace go into a replacement template, so any $ or backslash in them is read
        // as a group reference or escape.
        String replacement = String.format("$1%s$2%s$3", find, replace);
        for (String tag : tags) {
            // The tag string is regex syntax; group 1 cannot cross '<' and group 3 cannot cross
            // '>'.
            Pattern pattern = Pattern.compile("(>?[^<]*?)(" + tag + ")([^>]*?<?)", Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(text);

            StringBuffer buffer = new StringBuffer();
            while (matcher.find()) {
                matcher.appendReplacement(buffer, replacement);
            }
            matcher.appendTail(buffer);

            text = buffer.toString();
        }

        return text;
    }
}
