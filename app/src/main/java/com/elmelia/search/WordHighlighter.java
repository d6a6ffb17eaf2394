/*
 * Reports whole-word, case-insensitive occurrences of each term as match offsets for excerpt
 * selection.
 */
package com.elmelia.search;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WordHighlighter extends AbstractHighlighter {

    public WordHighlighter(int maxLength) {
        super(maxLength);
    }

    @Override
    protected ArrayList<Integer> findMatches(String text, String[] terms) {
        ArrayList<Integer> result = new ArrayList<Integer>();
        for (String term : terms) {
            // Group 1 takes the character before the word, so start(2) is where the term itself
            // begins: in "a cat" the match begins at 1, but "cat" starts at 2.
            Pattern pattern = Pattern.compile(String.format("(^|\\W)(%s)(?=\\W|$)", Pattern.quote(term)),
                    Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(text);
            while (matcher.find()) {
                result.add(matcher.start(2));
            }
        }
        return result;
    }
}
