/*
 * Holds preview text; buildPreview leaves it null when no preview was found.
 */
package com.elmelia.search;

public class HighlightedText {
    public CharSequence text;
}
