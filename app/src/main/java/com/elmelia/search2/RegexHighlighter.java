/*
 * Finds whole-word occurrences of each token, ignoring case, and reports their offsets for
 * AbstractHighlighter.
 */
package com.elmelia.search2;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexHighlighter extends AbstractHighlighter {

	public RegexHighlighter(int windowSize) {
		super(windowSize);
	}

	@Override
	protected ArrayList<Integer> findMatches(String document, String[] token) {
		String regex;

		ArrayList<Integer> matches = new ArrayList<Integer>();

		for (String string : token) {
			// Pattern.quote makes the token literal. The lookahead leaves the trailing boundary
			// unconsumed, and start(2) skips the leading one. For example, "a foo." with "foo"
			// reports offset 2.
			regex = String.format("(^|\\W)(%s)(?=\\W|$)", Pattern.quote(string));
			Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(document);

			while (matcher.find()) {
				matches.add(matcher.start(2));
			}
		}
		return matches;
	}

}
