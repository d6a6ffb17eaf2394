package com.jalnetor.commons.items;

/**
 * A list entry; Comparators.ITEM_ORDER sorts entries by the string form of value.
 */
public class Item2 {
	public Object value;
}
