package com.elmelia.search;

import java.util.regex.Pattern;

public class MarkupWrapper {
    private String openTag;
    private String closeTag;

    public MarkupWrapper(String openTag, String closeTag) {
        this.openTag = openTag;
        this.closeTag = closeTag;
    }

    /**
     * Wraps whole-word, case-insensitive occurrences of each term, applying the terms in order.
     */
    public String wrap(String text, String... terms) {
        for (String term : terms) {
            Pattern pattern = Pattern.compile(String.format("(?<=\\W|^)(%s)(?=\\W|$)", Pattern.quote(term)),
                    Pattern.CASE_INSENSITIVE);
            // The lookarounds leave the separators in place. The tags go into the replacement string, so a $
            // or \ in them would be read as a group reference.
            text = pattern.matcher(text).replaceAll(String.format("%s$1%s", openTag, closeTag));
        }
        return text;
    }
}
