/*
 * Stand-in for Classifier4J's DefaultTokenizer (net.sf.classifier4J), which no registry serves:
 * splits a text into words at a regular expression. Only what the app calls.
 */
package net.sf.classifier4J;

import java.util.ArrayList;
import java.util.List;

public class DefaultTokenizer {
	private final String regexp;

	public DefaultTokenizer(String regexp) {
		this.regexp = regexp;
	}

	public List<String> tokenize(String input) {
		List<String> words = new ArrayList<String>();
		for (String word : prepare(input).split(regexp)) {
			if (word.length() > 0) {
				words.add(word);
			}
		}
		return words;
	}

	protected String prepare(String input) {
		return input;
	}
}
