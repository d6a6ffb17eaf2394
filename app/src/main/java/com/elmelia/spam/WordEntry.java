package com.elmelia.spam;

import net.sf.classifier4J.bayesian.WordProbability;

/**
 * One cached word count. The same object is held in both entries and index.
 */
class WordEntry {
	public String category;
	public String word;
	public WordProbability probability;

	// changed since it was last written to the words table
	public boolean dirty;
}
