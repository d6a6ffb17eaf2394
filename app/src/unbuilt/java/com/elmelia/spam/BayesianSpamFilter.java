/*
 * Wraps two classifier4J Bayesian classifiers, one for plain text and one for HTML, both backed by
 * one word data source. classify tests the ham category first, then spam, and reports Unsure
 * otherwise. teach and unteach update both a match and a non-match category for a text. Every call
 * then notifies a training scheduler built on the same store.
 */
package com.elmelia.spam;

import com.jalnetor.commons.utils.CollectionUtils;

import net.sf.classifier4J.DefaultTokenizer;
import net.sf.classifier4J.SimpleHTMLTokenizer;
import net.sf.classifier4J.bayesian.BayesianClassifier;
import net.sf.classifier4J.bayesian.WordsDataSourceException;

public class BayesianSpamFilter {
	public static final String SPAM_CATEGORY = "s";
	public static final String HAM_CATEGORY = "h";

	private BayesianClassifier plainClassifier;
	private BayesianClassifier htmlClassifier;
	private TrainingScheduler stats;

	public BayesianSpamFilter() {
		BayesStore store = new BayesStore();
		BayesWordsDataSource dataSource = new BayesWordsDataSource(store);
		this.stats = new TrainingScheduler(store);

		DefaultTokenizer plainTokenizer = new DefaultTokenizer("\\s+");
		SimpleHTMLTokenizer htmlTokenizer = new SimpleHTMLTokenizer("\\s+");

		plainClassifier = new BayesianClassifier(dataSource, plainTokenizer, 100);
		htmlClassifier = new BayesianClassifier(dataSource, htmlTokenizer, 100);
	}

	/**
	 * Null or empty text gives Unsure. The finally block runs the size check after every
	 * classification, even when the data source fails.
	 */
	public SpamVerdict classify(String text, MailPartType partType) {
		if (CollectionUtils.isNullOrEmpty(text)) {
			return SpamVerdict.Unsure;
		}

		BayesianClassifier c = pickClassifier(partType);

		try {
			// Ham is tested first, so text that matches both categories is reported as Ham.
			if (c.isMatch("h", text)) {
				return SpamVerdict.Ham;
			}

			if (c.isMatch("s", text)) {
				return SpamVerdict.Spam;
			}

			return SpamVerdict.Unsure;

		} catch (WordsDataSourceException e) {
			throw new RuntimeException(e);

		} finally {
			stats.checkSize();
		}
	}

	public void teachSpam(String text, MailPartType partType) {
		teach(text, partType, SPAM_CATEGORY, HAM_CATEGORY);
	}

	public void teachHam(String text, MailPartType partType) {
		teach(text, partType, HAM_CATEGORY, SPAM_CATEGORY);
	}

	/**
	 * Example: teachSpam teaches "s" as a match and "h" as a non-match for the same text, and
	 * teachHam does the reverse.
	 */
	public void teach(String text, MailPartType partType, String match, String nonMatch) {
		if (CollectionUtils.isNullOrEmpty(text)) {
			return;
		}

		BayesianClassifier c = pickClassifier(partType);

		try {
			c.teachMatch(match, text);
			c.teachNonMatch(nonMatch, text);

		} catch (WordsDataSourceException e) {
			throw new RuntimeException(e);

		} finally {
			// onTrained runs even when teaching throws.
			stats.onTrained();
		}
	}

	/**
	 * Takes back a prior teach when given the same category pair; onIdle runs even when this
	 * throws.
	 */
	public void unteach(String text, MailPartType partType, String match, String nonMatch) {
		if (CollectionUtils.isNullOrEmpty(text)) {
			return;
		}

		BayesianClassifier c = pickClassifier(partType);

		try {
			c.unteachMatch(match, text);
			c.unteachNonMatch(nonMatch, text);

		} catch (WordsDataSourceException e) {
			throw new RuntimeException(e);

		} finally {
			stats.onIdle();
		}
	}

	/**
	 * Any part type other than Plain or Html throws, including null.
	 */
	private BayesianClassifier pickClassifier(MailPartType partType) {
		BayesianClassifier c;
		if (partType == MailPartType.Plain) {
			c = plainClassifier;
		} else if (partType == MailPartType.Html) {
			c = htmlClassifier;
		} else {
			throw new RuntimeException("Unexpected: " + partType);
		}
		return c;
	}
}
