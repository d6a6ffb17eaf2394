/*
 * Splits text on spaces, colons, plus and minus signs into a set of distinct non-empty words. For
 * example, "a+b  a" gives {a, b}.
 */
package com.elmelia.search2;

import java.util.HashSet;
import java.util.Set;

public class WordSplitter {
	public static Set<String> split(String text) {
		String[] words = text.split("[ \\:\\+\\-]");
		Set<String> result = new HashSet<String>();
		for (String word : words) {
			if (!word.equals(""))
				result.add(word);
		}
		return result;
	}
}
