/*
 * Wraps a list of strings, reporting its size through CollectionUtils and returning items by
 * position.
 */
package com.elmelia;

import com.jalnetor.commons.utils.CollectionUtils;

import java.util.List;

public class ChoiceList {

	private List<String> items;

	public ChoiceList(List<String> items) {
		this.items = items;
	}

	public int size() {
		return CollectionUtils.size(items);
	}

	public String get(int index) {
		return items.get(index);
	}

}
