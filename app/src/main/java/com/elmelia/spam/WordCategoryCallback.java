/*
 * Batch callback for SpamWordTable. It queries each batch of words within one category and appends
 * the matching rows to a shared result list.
 */
package com.elmelia.spam;

import com.jalnetor.commons.functions.Callback;

import java.util.Collection;
import java.util.List;

class WordCategoryCallback implements Callback<List<String>> {
	final SpamWordTable outer;
	private final List result;
	private final String category;

	WordCategoryCallback(SpamWordTable outer, List result, String category) {
		this.outer = outer;
		this.result = result;
		this.category = category;
	}

	@Override
	public void accept(List<String> batch) {
		Collection<SpamWord> p = outer.queryByCategory(category, batch);
		result.addAll(p);
	}
}
