/*
 * Cuts a snippet of at most windowSize characters from a document. Subclasses supply the start
 * offsets of token matches. The base class picks the match with the most later matches within
 * windowSize characters and returns the text starting at that match. With no tokens or no matches,
 * it returns the document's first windowSize characters.
 */
package com.elmelia.search2;

import java.util.ArrayList;
import java.util.Collections;

public abstract class AbstractHighlighter implements Highlighter {
	protected int windowSize;

	public AbstractHighlighter(int windowSize) {
		this.windowSize = windowSize;
	}

	@Override
	public String highlight(String document, String... token) {
		if (document == null) {
			return null;
		}

		if (token == null || token.length == 0) {
			return truncate(document);
		}

		ArrayList<Integer> matches = findMatches(document, token);

		String window = highlightWindow(document, matches);

		return window;
	}

	protected String highlightWindow(String document, ArrayList<Integer> matches) {
		if (matches.size() != 0) {
			String window;

			Collections.sort(matches);

			// After sorting, occurencesInWindow[i] counts the later matches that start fewer than
			// windowSize characters after match i. For example, offsets 0, 30 and 120 with
			// windowSize 100 give counts 1, 0 and 0.
			int[] occurencesInWindow = new int[matches.size()];
			for (int i = 0; i < matches.size(); i++) {
				for (int j = i + 1; j < matches.size(); j++) {
					if (matches.get(j) - matches.get(i) < windowSize) {
						occurencesInWindow[i]++;
					}
				}
			}

			int bestWindowNum = 0;
			int bestWindowOccurences = 0;

			for (int i = 0; i < occurencesInWindow.length; i++) {
				// The strict '>' keeps the earliest match on a tie. When every count is 0, the
				// first match wins.
				if (occurencesInWindow[i] > bestWindowOccurences) {
					bestWindowNum = i;
					bestWindowOccurences = occurencesInWindow[i];
				}
			}

			int bestMatch = matches.get(bestWindowNum);

			// Math.min clamps the end, so a match near the end of the document yields a shorter
			// snippet.
			window = document.substring(bestMatch, Math.min(document.length(), bestMatch + windowSize));

			return window;
		} else {
			return truncate(document);
		}
	}

	protected String truncate(String document) {
		return document.substring(0, Math.min(document.length(), windowSize));
	}

	protected abstract ArrayList<Integer> findMatches(String document, String[] token);
}
