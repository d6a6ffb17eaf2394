/*
 * Pairs a list of items with the one currently selected; both fields are public and mutable.
 */
package com.elmelia.activity.messagecompose;

import java.util.List;

public class SelectableList<T> {
	public List<T> items;
	public T selected;

	public SelectableList(List<T> items, T selected) {
		this.items = items;
		this.selected = selected;
	}
}
