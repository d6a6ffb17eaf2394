/*
 * Stand-in for Classifier4J's WordProbability (net.sf.classifier4J.bayesian), which no registry
 * serves: a word's match and non-match counts and the probability they give.
 */
package net.sf.classifier4J.bayesian;

public class WordProbability {
	static final double NEUTRAL = 0.5d;
	static final double LOWER_BOUND = 0.01d;
	static final double UPPER_BOUND = 0.99d;

	private final String word;
	private long matchingCount;
	private long nonMatchingCount;

	public WordProbability(String word) {
		this(word, 0, 0);
	}

	public WordProbability(String word, long matchingCount, long nonMatchingCount) {
		this.word = word;
		this.matchingCount = matchingCount;
		this.nonMatchingCount = nonMatchingCount;
	}

	public String getWord() {
		return word;
	}

	public long getMatchingCount() {
		return matchingCount;
	}

	public void setMatchingCount(long matchingCount) {
		this.matchingCount = matchingCount;
	}

	public long getNonMatchingCount() {
		return nonMatchingCount;
	}

	public void setNonMatchingCount(long nonMatchingCount) {
		this.nonMatchingCount = nonMatchingCount;
	}

	/** Share of matches among all sightings, kept within 0.01..0.99; an unseen word is neutral. */
	public double getProbability() {
		long total = matchingCount + nonMatchingCount;
		if (total == 0) {
			return NEUTRAL;
		}
		double p = (double) matchingCount / total;
		return Math.max(LOWER_BOUND, Math.min(UPPER_BOUND, p));
	}
}
