/*
 * Classifies and trains text as spam or ham with two classifier4J Bayesian classifiers: one uses a
 * whitespace tokenizer for plain text, the other an HTML tokenizer. Both read and write word
 * counts through the same SpamWordsDataSource over one WordProbabilityStore. classify, teach and
 * unteach each pick a classifier by MessagePartType and return early on empty text. Each wraps
 * storage exceptions in RuntimeException and, in a finally block, notifies a SpamTrainingScheduler
 * built on that same store.
 */
package com.elmelia.spam;

import com.jalnetor.commons.utils.CollectionUtils;

import net.sf.classifier4J.DefaultTokenizer;
import net.sf.classifier4J.SimpleHTMLTokenizer;
import net.sf.classifier4J.bayesian.BayesianClassifier;
import net.sf.classifier4J.bayesian.WordsDataSourceException;

public class BayesianSpamClassifier {
	public static final String SPAM_CATEGORY = "s";
	public static final String HAM_CATEGORY = "h";

	private SpamTrainingScheduler transactions;
	private BayesianClassifier plainClassifier;
	private BayesianClassifier htmlClassifier;

	public BayesianSpamClassifier() {
		WordProbabilityStore store = new WordProbabilityStore();
		SpamWordsDataSource dataSource = new SpamWordsDataSource(store);

		transactions = new SpamTrainingScheduler(store);

		// Both tokenizers split on runs of whitespace, and both classifiers share one data source,
		// so training through either one changes the counts the other reads.
		DefaultTokenizer plainTokenizer = new DefaultTokenizer("\\s+");
		SimpleHTMLTokenizer htmlTokenizer = new SimpleHTMLTokenizer("\\s+");

		plainClassifier = new BayesianClassifier(dataSource, plainTokenizer, 100);
		htmlClassifier = new BayesianClassifier(dataSource, htmlTokenizer, 100);
	}

	public SpamVerdict classify(String text, MessagePartType type) {
		if (CollectionUtils.isEmpty(text)) {
			return SpamVerdict.Unsure;
		}

		BayesianClassifier classifier = selectClassifier(type);

		try {
			// Ham is tested first, so text that matches both categories comes back Ham; Unsure is
			// returned only when neither matches.
			boolean ham = classifier.isMatch(HAM_CATEGORY, text);

			if (ham) {
				return SpamVerdict.Ham;
			}

			boolean spam = classifier.isMatch(SPAM_CATEGORY, text);

			return spam ? SpamVerdict.Spam : SpamVerdict.Unsure;
		} catch (WordsDataSourceException e) {
			// storage error
			throw new RuntimeException(e);
		} finally {
			// This runs even when the data source throws, so the scheduler is notified on every
			// classify call that gets past the empty-text check.
			transactions.onTrainingChanged();
		}
	}

	public void teachSpam(String text, MessagePartType type) {
		teach(text, type, SPAM_CATEGORY, HAM_CATEGORY);
	}

	public void teachHam(String text, MessagePartType type) {
		teach(text, type, HAM_CATEGORY, SPAM_CATEGORY);
	}

	/**
	 * Teaches the text as a match for matchCategory and as a non-match for nonMatchCategory;
	 * teachSpam and teachHam pass the two category codes in opposite orders.
	 */
	public void teach(String text, MessagePartType type, String matchCategory, String nonMatchCategory) {
		if (CollectionUtils.isEmpty(text)) {
			return;
		}

		BayesianClassifier classifier = selectClassifier(type);

		try {
			classifier.teachMatch(matchCategory, text);
			classifier.teachNonMatch(nonMatchCategory, text);
		} catch (WordsDataSourceException e) {
			// storage error
			throw new RuntimeException(e);
		} finally {
			transactions.onTrainingSaved();
		}
	}

	/**
	 * Mirrors teach step for step, so passing the categories in the same order used for teach
	 * reverses both the match and the non-match step of that call.
	 */
	public void unteach(String text, MessagePartType type, String matchCategory, String nonMatchCategory) {
		if (CollectionUtils.isEmpty(text)) {
			return;
		}

		BayesianClassifier classifier = selectClassifier(type);

		try {
			classifier.unteachMatch(matchCategory, text);
			classifier.unteachNonMatch(nonMatchCategory, text);
		} catch (WordsDataSourceException e) {
			// storage error
			throw new RuntimeException(e);
		} finally {
			transactions.onTrainingAborted();
		}
	}

	/**
	 * Only Plain and Html have a classifier; any other value, null included, fails both
	 * comparisons and throws.
	 */
	private BayesianClassifier selectClassifier(MessagePartType type) {
		BayesianClassifier classifier;
		if (type == MessagePartType.Plain) {
			classifier = plainClassifier;
		} else if (type == MessagePartType.Html) {
			classifier = htmlClassifier;
		} else {
			throw new RuntimeException("Unexpected: " + type);
		}
		return classifier;
	}
}
