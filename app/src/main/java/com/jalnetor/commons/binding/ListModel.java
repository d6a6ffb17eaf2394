/*
 * Holds a list of items and tells one ItemsListener whenever the list is replaced.
 */
package com.jalnetor.commons.binding;

import com.jalnetor.commons.utils.CommonHelpers;

import java.util.List;

public class ListModel {
	private ItemsListener listener;
	private List<?> items = CommonHelpers.newArrayList();

	private boolean hasListener() {
		return null != listener;
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> getItems() {
		return (List<T>) items;
	}

	public void setListener(ItemsListener _listener) {
		// The new listener immediately receives the current items; a null listener throws here.
		listener = _listener;
		listener.onItemsChanged(items);
	}

	public void setItems(List<?> _items) {
		// The list reference is kept as given, not copied.
		items = _items;
		if (hasListener())
			listener.onItemsChanged(items);
	}
}
