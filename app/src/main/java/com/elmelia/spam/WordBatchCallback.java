/*
 * Handles one chunk of words by querying the classifier storage for rows in the given category
 * whose word is in the chunk, and appends them to the result list shared across chunks.
 */
package com.elmelia.spam;

import java.util.Collection;
import java.util.List;

import com.jalnetor.commons.batching.Callback;

class WordBatchCallback implements Callback<List<String>> {
	final SpamClassifierStorage owner;
	private final List result;
	private final String category;

	WordBatchCallback(SpamClassifierStorage owner, List result, String category) {
		this.owner = owner;
		this.result = result;
		this.category = category;
	}

	@Override
	public void invoke(List<String> l) {
		Collection<SpamWordEntry> entries = owner.queryByCategoryAndWords(category, l);
		result.addAll(entries);
	}
}
