/*
 * Keeps an in-memory cache of classifier word counts, keyed by category and word, with a dirty
 * flag on each entry. flush writes the dirty entries back through the SpamWordTable service. The
 * entries set holds each cached entry once, and the PairCache index finds it by key; put keeps the
 * two in step. Every public method is synchronized on the store.
 */
package com.elmelia.spam;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.collections.PairCache;

import java.util.List;
import java.util.Set;

import net.sf.classifier4J.bayesian.WordProbability;

public class BayesStore {
	private Set<WordEntry> entries = CollectionUtils.newSet();
	private PairCache<String, String, WordEntry> index = new PairCache<String, String, WordEntry>();

	public synchronized boolean contains(String category, String word) {
		return index.contains(category, word);
	}

	public synchronized void put(String category, String word, WordProbability p, boolean dirty) {
		WordEntry e = index.get(category, word);
		if (p == null) {
			if (e != null) {
				entries.remove(e);
			}
			// A null probability takes the entry out of the set but keeps the key in the index
			// with a null value. BayesWordsDataSource uses this to mark words it did not find in
			// the table.
			index.put(category, word, null);
			return;
		}

		// The first put for a key creates the entry and registers it in both the set and the
		// index. Later puts only replace its probability and flag.
		if (e == null) {
			e = new WordEntry();
			e.category = category;
			e.word = word;
			entries.add(e);
			index.put(category, word, e);
		}

		e.probability = p;
		e.dirty = dirty;
	}

	public synchronized WordProbability get(String category, String word) {
		WordEntry e = index.get(category, word);
		return e == null ? null : e.probability;
	}

	public synchronized int size() {
		return entries.size();
	}

	public synchronized void clear() {
		index.clear();
		entries.clear();
	}

	/**
	 * Writes only dirty entries, then marks all of them clean. If saveAll throws, the flags stay
	 * set.
	 */
	public synchronized void flush() {
		List<SpamWord> records = CollectionUtils.newList();
		for (WordEntry e : entries) {
			if (!e.dirty) {
				continue;
			}
			SpamWord r = toRecord(e);
			records.add(r);
		}
		// saveAll is called even when no entry is dirty, so it can receive an empty list.
		trainer().saveAll(records);

		for (WordEntry e : entries) {
			e.dirty = false;
		}
	}

	private SpamWordTable trainer() {
		return ServiceLocator.get(SpamWordTable.class);
	}

	private SpamWord toRecord(WordEntry e) {
		SpamWord r = new SpamWord();
		r.category = e.category;
		r.word = e.word;
		// The long counts are cast to int, which keeps only their low 32 bits.
		r.matchCount = (int) e.probability.getMatchingCount();
		r.nonMatchCount = (int) e.probability.getNonMatchingCount();
		return r;
	}
}
