/*
 * Generic pair of an item list and its selected item; the constructor stores both references as
 * given.
 */
package com.elmelia.activity.messagecompose;

import java.util.List;

public class ListSelection<T> {
	public List<T> items;
	public T selected;

	public ListSelection(List<T> items, T selected) {
		this.items = items;
		this.selected = selected;
	}
}
