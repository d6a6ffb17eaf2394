/*
 * Finds every case-sensitive occurrence of each token, overlapping ones included, as raw offsets
 * for AbstractHighlighter.
 */
package com.elmelia.search2;

import java.util.ArrayList;

public class SubstringHighlighter extends AbstractHighlighter {

	public SubstringHighlighter(int windowSize) {
		super(windowSize);
	}

	@Override
	protected ArrayList<Integer> findMatches(String document, String[] token) {
		ArrayList<Integer> matches = new ArrayList<Integer>();
		for (String string : token) {
			int start = -1;
			do {
				// Starting at -1 and incrementing before each indexOf resumes one character past
				// the last hit. For example, "aaa" with "aa" gives offsets 0 and 1.
				start++;
				start = document.indexOf(string, start);

				if (start != -1) {
					matches.add(start);
				}

			} while (start != -1);
		}
		return matches;
	}

}
