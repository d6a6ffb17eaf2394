/*
 * Supplies per-category word match and non-match counts to the classifier4J Bayesian classifier.
 * It keeps them in a WordProbabilityStore cache backed by WordStatsTable. Every public operation
 * first runs loadMissing, so each requested word is cached either with the counts returned from
 * the table or as a null placeholder. It then reads or adjusts the cached counts. Adjusted counts
 * are put marked dirty, so they reach the table only when the store is flushed, while rows loaded
 * from the table are put clean. All public methods are synchronized on this instance.
 */
package com.elmelia.spam;

import static com.jalnetor.commons.utils.CommonHelpers.newArrayList;

import com.jalnetor.commons.di.ServiceLocator;

import java.util.List;

import net.sf.classifier4J.bayesian.ICategorisedWordsDataSource;
import net.sf.classifier4J.bayesian.WordProbability;
import net.sf.classifier4J.bayesian.WordsDataSourceException;

public class DatabaseWordsDataSource implements ICategorisedWordsDataSource {
	private WordProbabilityStore store;
	private WordStatsTable storage;

	public DatabaseWordsDataSource(WordProbabilityStore store) {
		this.store = store;
		storage = ServiceLocator.get(WordStatsTable.class);
	}

	/**
	 * Clamps at zero, so removing a word more often than it was added leaves 0 rather than a
	 * negative count; for example 3 becomes 2 and 0 stays 0.
	 */
	private long decrement(long val) {
		return val > 0 ? val - 1 : 0;
	}

	private WordProbability toWordProbability(WordStat stat) {
		WordProbability probability = new WordProbability(stat.word);
		probability.setMatchingCount(stat.matchCount);
		probability.setNonMatchingCount(stat.nonMatchCount);
		return probability;
	}

	private WordProbability getProbability(String category, String word) {
		return store.get(category, word);
	}

	private void putProbability(String category, String word, WordProbability probability) {
		store.put(category, word, probability, true);
	}

	/**
	 * Afterwards every word in the list is a key in the store, so repeat calls do not go to the
	 * table for it again.
	 */
	private void loadMissing(String category, List<String> words) {
		List<String> missingWords = newArrayList();
		for (String word : words) {
			if (store.contains(category, word)) {
				continue;
			}
			missingWords.add(word);
		}

		// Do not query empty list
		if (missingWords.size() != 0) {
			// Only words not already cached are looked up, so cached counts, which may be dirty,
			// are never replaced by table values.
			for (WordStat stat : storage.deleteIn(category, missingWords)) {
				store.put(category, stat.word, toWordProbability(stat), false);
			}
		}

		// Words the table returned nothing for get a null placeholder: contains becomes true for
		// them, and get still returns null.
		for (String word : words) {
			if (!store.contains(category, word)) {
				store.put(category, word, null, false);
			}
		}
	}

	private void incrementMatch(String category, String word) throws WordsDataSourceException {
		WordProbability probability = getProbability(category, word);
		// A word with no counts yet starts at 1 match and 0 non-matches.
		if (probability == null) {
			probability = new WordProbability(word, 1, 0);
		} else {
			probability.setMatchingCount(probability.getMatchingCount() + 1L);
		}

		putProbability(category, word, probability);
	}

	private void incrementNonMatch(String category, String word) throws WordsDataSourceException {
		WordProbability probability = getProbability(category, word);
		if (probability == null) {
			probability = new WordProbability(word, 0, 1);
		} else {
			probability.setNonMatchingCount(probability.getNonMatchingCount() + 1L);
		}

		putProbability(category, word, probability);
	}

	private void decrementMatch(String category, String word) {
		WordProbability probability = getProbability(category, word);
		// Words without counts are left alone because there is nothing to decrement.
		if (probability != null) {
			probability.setMatchingCount(decrement(probability.getMatchingCount()));
			putProbability(category, word, probability);
		}
	}

	private void decrementNonMatch(String category, String word) {
		WordProbability probability = getProbability(category, word);
		if (probability != null) {
			probability.setNonMatchingCount(decrement(probability.getNonMatchingCount()));
			putProbability(category, word, probability);
		}
	}

	@Override
	public synchronized void addMatch(String category, List<String> words) throws WordsDataSourceException {
		loadMissing(category, words);
		for (String word : words) {
			incrementMatch(category, word);
		}
	}

	@Override
	public synchronized void addNonMatch(String category, List<String> words) throws WordsDataSourceException {
		loadMissing(category, words);
		for (String word : words) {
			incrementNonMatch(category, word);
		}
	}

	@Override
	public synchronized List<WordProbability> getWordsProbability(String category, List<String> words) {
		loadMissing(category, words);
		List<WordProbability> probabilities = newArrayList();
		for (String word : words) {
			WordProbability probability = store.get(category, word);
			// Placeholder words are skipped, so the result can be shorter than the input and holds
			// only words with recorded counts.
			if (probability != null) {
				probabilities.add(probability);
			}
		}
		return probabilities;
	}

	@Override
	public synchronized void removeMatch(String category, List<String> words) throws WordsDataSourceException {
		loadMissing(category, words);
		for (String word : words) {
			decrementMatch(category, word);
		}
	}

	@Override
	public synchronized void removeNonMatch(String category, List<String> words) throws WordsDataSourceException {
		loadMissing(category, words);
		for (String word : words) {
			decrementNonMatch(category, word);
		}
	}

}
