/*
 * Contract taking a text and search terms and returning a string excerpt.
 */
package com.elmelia.search;

public interface Highlighter {
    public String highlight(String text, String... terms);
}
