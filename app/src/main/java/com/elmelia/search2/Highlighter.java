/*
 * Contract for reducing a value to a snippet around the given words, as AbstractHighlighter does.
 */
package com.elmelia.search2;

public interface Highlighter {
	String highlight(String value, String... words);
}
