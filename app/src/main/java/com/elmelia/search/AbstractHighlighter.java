/*
 * Cuts a text to a window of at most maxLength characters, starting at the search match that has
 * the most other matches close after it. Subclasses only report match offsets. When nothing
 * matches, the window is the start of the text.
 */
package com.elmelia.search;

import java.util.ArrayList;
import java.util.Collections;

public abstract class AbstractHighlighter implements Highlighter {
    protected int maxLength;

    public AbstractHighlighter(int maxLength) {
        this.maxLength = maxLength;
    }

    protected String truncate(String text) {
        return text.substring(0, Math.min(text.length(), maxLength));
    }

    protected String excerptAround(String text, ArrayList<Integer> matches) {
        if (matches.size() == 0)
            return truncate(text);

        // Sorts the caller's list in place.
        Collections.sort(matches);

        // Each entry counts the later matches that lie within maxLength. The strict > keeps the
        // earliest best match. With maxLength 50 and matches 10, 30 and 100, the densities are 1,
        // 0 and 0, so the excerpt runs from 10 to 60, or to the text end if that comes first.
        int[] density = new int[matches.size()];
        for (int i = 0; i < matches.size(); i++) {
            for (int j = i + 1; j < matches.size(); j++) {
                if (matches.get(j) - matches.get(i) < maxLength) {
                    density[i]++;
                }
            }
        }
        int maxDensity = 0;
        int maxIndex = 0;
        for (int i = 0; i < density.length; i++) {
            if (density[i] > maxDensity) {
                maxDensity = density[i];
                maxIndex = i;
            }
        }

        int start = matches.get(maxIndex);
        int end = Math.min(text.length(), start + maxLength);
        return text.substring(start, end);
    }

    @Override
    public String highlight(String text, String... terms) {
        if (text == null)
            return null;

        if (terms == null || terms.length == 0)
            return truncate(text);

        ArrayList<Integer> matches = findMatches(text, terms);
        return excerptAround(text, matches);
    }

    protected abstract ArrayList<Integer> findMatches(String text, String[] terms);
}
