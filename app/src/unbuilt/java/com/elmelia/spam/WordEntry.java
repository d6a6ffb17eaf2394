/*
 * Holds a category and word together with its probability and a dirty flag.
 */
package com.elmelia.spam;

import net.sf.classifier4J.bayesian.WordProbability;

class WordEntry {
	public String category;
	public String word;
	public WordProbability probability;
	public boolean dirty;
}
