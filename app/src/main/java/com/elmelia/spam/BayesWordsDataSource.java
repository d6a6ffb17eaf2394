/*
 * Serves classifier4J's categorised words source from a BayesStore cache. Before each read or
 * update it loads any uncached word rows from the SpamWordTable service. Every public method first
 * calls loadMissingWords for its word list, then reads or edits counts in the store. Each edit
 * goes through putProbability, which flags the entry dirty so that a later BayesStore.flush writes
 * it. Words the table lacks are cached as null, so they are not fetched again. Public methods lock
 * this source as well as the store.
 */
package com.elmelia.spam;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;

import java.util.List;

import net.sf.classifier4J.bayesian.ICategorisedWordsDataSource;
import net.sf.classifier4J.bayesian.WordProbability;
import net.sf.classifier4J.bayesian.WordsDataSourceException;

public class BayesWordsDataSource implements ICategorisedWordsDataSource {
	private BayesStore store;
	private SpamWordTable trainer;

	public BayesWordsDataSource(BayesStore store) {
		this.store = store;

		// for loading missing words if any
		trainer = ServiceLocator.get(SpamWordTable.class);
	}

	@Override
	public synchronized List<WordProbability> getWordsProbability(String category, List<String> words) {
		// Loading first lets a cold cache answer from the table. Words that are still null are
		// left out, so the result can be shorter than words.
		loadMissingWords(category, words);

		List<WordProbability> result = CollectionUtils.newList();

		for (String word : words) {
			WordProbability p = store.get(category, word);

			if (p != null) {
				result.add(p);
			}
		}

		return result;
	}

	@Override
	public synchronized void addMatch(String category, List<String> words) throws WordsDataSourceException {
		loadMissingWords(category, words);

		for (String word : words) {
			incrementMatch(category, word);
		}
	}

	@Override
	public synchronized void addNonMatch(String category, List<String> words) throws WordsDataSourceException {
		loadMissingWords(category, words);

		for (String word : words) {
			incrementNonMatch(category, word);
		}
	}

	@Override
	public synchronized void removeMatch(String category, List<String> words) throws WordsDataSourceException {
		loadMissingWords(category, words);

		for (String word : words) {
			decrementMatch(category, word);
		}
	}

	@Override
	public synchronized void removeNonMatch(String category, List<String> words) throws WordsDataSourceException {
		loadMissingWords(category, words);

		for (String word : words) {
			decrementNonMatch(category, word);
		}
	}

	private WordProbability getProbability(String category, String word) {
		return store.get(category, word);
	}

	private void putProbability(String category, String word, WordProbability p) {
		store.put(category, word, p, true);
	}

	/**
	 * An unseen word starts at one match and zero non-matches, so a word's first spam lesson gives
	 * counts 1 and 0. For a known word, the matching count is raised by one on the cached object
	 * itself.
	 */
	private void incrementMatch(String category, String word) throws WordsDataSourceException {
		WordProbability p = getProbability(category, word);
		if (p == null)
			p = new WordProbability(word, 1L, 0L);
		else
			p.setMatchingCount(p.getMatchingCount() + 1);

		// Putting the same object back is still needed, because this call is what sets the entry's
		// dirty flag.
		putProbability(category, word, p);
	}

	private void incrementNonMatch(String category, String word) throws WordsDataSourceException {
		WordProbability p = getProbability(category, word);
		if (p == null)
			p = new WordProbability(word, 0L, 1L);
		else
			p.setNonMatchingCount(p.getNonMatchingCount() + 1);

		putProbability(category, word, p);
	}

	/**
	 * For a word with no cached probability, nothing happens; no entry is created with a count of
	 * zero.
	 */
	private void decrementMatch(String category, String word) {
		WordProbability p = getProbability(category, word);
		if (p != null) {
			p.setMatchingCount(decrementCount(p.getMatchingCount()));
			putProbability(category, word, p);
		}
	}

	private void decrementNonMatch(String category, String word) {
		WordProbability p = getProbability(category, word);
		if (p != null) {
			p.setNonMatchingCount(decrementCount(p.getNonMatchingCount()));
			putProbability(category, word, p);
		}
	}

	/**
	 * Clamps at zero: 3 becomes 2, and 0 or any negative count becomes 0.
	 */
	private long decrementCount(long n) {
		if (n > 0)
			return n - 1;
		else
			return 0;
	}

	/**
	 * Builds a probability from a stored row, widening its int counts to long.
	 */
	private WordProbability toWordProbability(SpamWord r) {
		WordProbability p = new WordProbability(r.word);
		p.setMatchingCount(r.matchCount);
		p.setNonMatchingCount(r.nonMatchCount);
		return p;
	}

	private void loadMissingWords(String category, List<String> words) {
		List<String> missing = CollectionUtils.newList();

		for (String word : words) {
			if (!store.contains(category, word)) {
				missing.add(word);
			}
		}

		// The table is queried only when at least one word is uncached. Each row returned by
		// trainer.deleteRows is cached with dirty false, because it already matches the table.
		if (missing.size() != 0) {
			List<SpamWord> records = trainer.deleteRows(category, missing);
			for (SpamWord r : records) {
				WordProbability p = toWordProbability(r);
				store.put(category, r.word, p, false);
			}
		}

		// words not found in the table are marked so they are not looked up again
		for (String word : words) {
			if (!store.contains(category, word)) {
				store.put(category, word, null, false);
			}
		}
	}
}
