/*
 * In-memory cache of classifier4J word probabilities keyed by category and word. Each entry
 * carries a dirty flag, so flush writes only changed counts to WordStatsTable. A key can map to a
 * null entry, which records that the word has no counts: contains is true for it, get returns
 * null, and size does not count it. All methods are synchronized on the store.
 */
package com.elmelia.spam;

import static com.jalnetor.commons.utils.CommonHelpers.newArrayList;
import static com.jalnetor.commons.utils.CommonHelpers.newHashSet;

import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.collections.BiKeyMap;

import java.util.List;
import java.util.Set;

import net.sf.classifier4J.bayesian.WordProbability;

public class WordProbabilityStore {
	private Set<WordProbabilityEntry> entries = newHashSet();
	private BiKeyMap<String, String, WordProbabilityEntry> entriesByKey = new BiKeyMap<String, String, WordProbabilityEntry>();

	private static class WordProbabilityEntry {
		public String category;
		public String word;
		public WordProbability probability;
		public boolean dirty;
	}

	private WordStat toRecord(WordProbabilityEntry entry) {
		WordStat stat = new WordStat();
		stat.category = entry.category;
		stat.word = entry.word;
		// Counts are narrowed to int when saved, so values above Integer.MAX_VALUE wrap.
		stat.matchCount = (int) entry.probability.getMatchingCount();
		stat.nonMatchCount = (int) entry.probability.getNonMatchingCount();
		return stat;
	}

	private WordStatsTable getStorage() {
		return ServiceLocator.get(WordStatsTable.class);
	}

	public synchronized int size() {
		return entries.size();
	}

	public synchronized void put(String category, String word, WordProbability probability, boolean dirty) {
		WordProbabilityEntry entry = entriesByKey.get(category, word);
		// A null probability removes any real entry but keeps the key with a null value, turning
		// it into a placeholder.
		if (probability == null) {
			if (entry != null) {
				entries.remove(entry);
			}
			entriesByKey.put(category, word, null);
			return;
		}

		if (entry == null) {
			entry = new WordProbabilityEntry();
			entry.category = category;
			entry.word = word;
			entries.add(entry);
			entriesByKey.put(category, word, entry);
		}

		entry.probability = probability;
		// The dirty flag is replaced on each put, so a clean put over an unsaved change clears it.
		entry.dirty = dirty;
	}

	public synchronized boolean contains(String category, String word) {
		return entriesByKey.containsKey(category, word);
	}

	public synchronized WordProbability get(String category, String word) {
		WordProbabilityEntry entry = entriesByKey.get(category, word);
		return entry == null ? null : entry.probability;
	}

	public synchronized void clear() {
		entriesByKey.clear();
		entries.clear();
	}

	public synchronized void flush() {
		List<WordStat> dirtyRecords = newArrayList();
		for (WordProbabilityEntry entry : entries) {
			if (entry.dirty) {
				dirtyRecords.add(toRecord(entry));
			}
		}

		getStorage().saveAll(dirtyRecords);

		// Entries are marked clean only after saveAll returns; if it throws, they stay dirty for
		// the next flush.
		for (WordProbabilityEntry entry : entries) {
			entry.dirty = false;
		}
	}
}
