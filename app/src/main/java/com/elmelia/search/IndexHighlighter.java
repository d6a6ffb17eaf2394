/*
 * Reports every case-sensitive occurrence of each term as a match offset.
 */
package com.elmelia.search;

import java.util.ArrayList;

public class IndexHighlighter extends AbstractHighlighter {

    public IndexHighlighter(int maxLength) {
        super(maxLength);
    }

    @Override
    protected ArrayList<Integer> findMatches(String text, String[] terms) {
        ArrayList<Integer> result = new ArrayList<Integer>();

        for (String term : terms) {
            // An empty term is found at every offset, and indexOf would never return -1, so the
            // loop would not end.
            if (term.isEmpty()) {
                continue;
            }
            int start = -1;
            do {
                // Moving one past the last hit finds overlapping matches: "aa" in "aaa" gives 0
                // and 1.
                start++;
                start = text.indexOf(term, start);
                if (start != -1) {
                    result.add(start);
                }
            } while (start != -1);
        }

        return result;
    }
}
