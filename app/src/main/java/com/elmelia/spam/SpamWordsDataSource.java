/*
 * Supplies the classifier4J Bayesian classifier with per-category word counts. It works from an
 * in-memory WordProbabilityStore that is filled lazily from SpamClassifierStorage. Each public
 * method is synchronized and first calls ensureWordsLoaded, so every requested word has a store
 * entry, possibly null, before counts are read or changed. Updated entries are put back with flag
 * true, while entries loaded from storage are put with flag false.
 */
package com.elmelia.spam;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;

import java.util.List;

import net.sf.classifier4J.bayesian.ICategorisedWordsDataSource;
import net.sf.classifier4J.bayesian.WordProbability;
import net.sf.classifier4J.bayesian.WordsDataSourceException;

public class SpamWordsDataSource implements ICategorisedWordsDataSource {
	private WordProbabilityStore store;
	private SpamClassifierStorage storage;

	public SpamWordsDataSource(WordProbabilityStore store) {
		this.store = store;
		storage = ServiceLocator.get(SpamClassifierStorage.class);
	}

	@Override
	public synchronized List<WordProbability> getWordsProbability(
			String category, List<String> words) {
		// After this call every word has a store entry, so the lookups below never go to storage.
		ensureWordsLoaded(category, words);
		List<WordProbability> result = CollectionUtils.newList();
		// Words cached as null are left out, so the result can be shorter than the input; its
		// order follows the input list.
		for (String word : words) {
			WordProbability probability = store.getProbability(category, word);
			if (probability != null) {
				result.add(probability);
			}
		}
		return result;
	}

	@Override
	public synchronized void addMatch(String category,
			List<String> words) throws WordsDataSourceException {
		ensureWordsLoaded(category, words);
		// A word repeated in the list is counted once per occurrence.
		for (String word : words) {
			incrementMatch(category, word);
		}
	}

	@Override
	public synchronized void addNonMatch(String category,
			List<String> words) throws WordsDataSourceException {
		ensureWordsLoaded(category, words);
		for (String word : words) {
			incrementNonMatch(category, word);
		}
	}

	@Override
	public synchronized void removeMatch(String category,
			List<String> words) throws WordsDataSourceException {
		ensureWordsLoaded(category, words);
		for (String word : words) {
			decrementMatch(category, word);
		}
	}

	@Override
	public synchronized void removeNonMatch(String category,
			List<String> words) throws WordsDataSourceException {
		ensureWordsLoaded(category, words);
		for (String word : words) {
			decrementNonMatch(category, word);
		}
	}

	private WordProbability getWordProbability(String category, String word) {
		return store.getProbability(category, word);
	}

	private void putWordProbability(String category, String word,
			WordProbability probability) {
		store.putEntry(category, word, probability, true);
	}

	private void incrementMatch(String category, String word)
			throws WordsDataSourceException {
		WordProbability probability = getWordProbability(category, word);
		// A word cached as null starts at one match and zero non-matches; otherwise the existing
		// object is changed and put back.
		if (probability == null) {
			probability = new WordProbability(word, 1L, 0L);
		} else {
			probability.setMatchingCount(probability.getMatchingCount() + 1L);
		}
		putWordProbability(category, word, probability);
	}

	private void incrementNonMatch(String category, String word)
			throws WordsDataSourceException {
		WordProbability probability = getWordProbability(category, word);

		// A word cached as null starts at zero matches and one non-match.
		if (probability == null) {
			probability = new WordProbability(word, 0L, 1L);
		} else {
			probability.setNonMatchingCount(probability.getNonMatchingCount() + 1L);
		}
		putWordProbability(category, word, probability);
	}

	/**
	 * Words with no entry are skipped rather than created, and the count stops at zero.
	 */
	private void decrementMatch(String category, String word) {
		WordProbability probability = getWordProbability(category, word);
		if (probability != null) {
			probability.setMatchingCount(decrementCount(probability.getMatchingCount()));	
			putWordProbability(category, word, probability);
		}
	}

	private void decrementNonMatch(String category, String word) {
		WordProbability probability = getWordProbability(category, word);
		if (probability != null) {
			probability.setNonMatchingCount(decrementCount(probability.getNonMatchingCount()));	
			putWordProbability(category, word, probability);
		}
	}

	/**
	 * Clamps at zero: 3 becomes 2, and 0 stays 0.
	 */
	private long decrementCount(long count) {
		return count > 0L ? count - 1L : 0L;
	}

	/**
	 * Copies the stored word and both counts into a new WordProbability.
	 */
	private WordProbability toWordProbability(SpamWordEntry wordEntry) {
		WordProbability probability = new WordProbability(wordEntry.word);
		probability.setMatchingCount(wordEntry.matchCount);
		probability.setNonMatchingCount(wordEntry.nonMatchCount);
		return probability;
	}

	// Loads the words that are not cached yet; words unknown to the storage are cached as null.
	private void ensureWordsLoaded(String category, List<String> words) {
		List<String> missing = CollectionUtils.newList();
		for (String word : words) {
			if (!store.containsEntry(category, word)) {
				missing.add(word);
			}
		}
		// Storage is queried only when some word is uncached, and only for those words.
		if (missing.size() != 0) {
			for (SpamWordEntry wordEntry : storage.loadWords(category, missing)) {
				WordProbability probability = toWordProbability(wordEntry);
				store.putEntry(category, wordEntry.word, probability, false);
			}
		}
		// Caching misses as null lets later calls skip the storage query for them.
		for (String word : words) {
			if (!store.containsEntry(category, word)) {
				store.putEntry(category, word, null, false);
			}
		}
	}
}
