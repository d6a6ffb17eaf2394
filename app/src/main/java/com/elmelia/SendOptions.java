/*
 * Mutable holder with public fields. setItems takes varargs, so callers pass items inline or as an
 * array.
 */
package com.elmelia;

import com.elmelia.filter.SearchCriteria;

public class SendOptions {
	public String label;
	public String[] items;
	public SearchCriteria mode;
	public int count;
	public boolean enabled;

	public void setItems(String... items) {
		this.items = items;
	}
}
