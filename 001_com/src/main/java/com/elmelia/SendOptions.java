package com.elmelia;

import com.elmelia.filters.FilterFlags;

public class SendOptions {
	public String label;
	public String[] items;
	public FilterFlags mode;
	public int count;
	public boolean enabled;

	/**
	 * Keeps the passed array itself. With no arguments, items becomes an empty array.
	 */
	public void setItems(String... items) {
		this.items = items;
	}
}
