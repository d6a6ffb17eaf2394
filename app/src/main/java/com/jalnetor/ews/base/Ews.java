package com.jalnetor.ews.base;

/**
 * Loops over what the EWS library hands back (results, attachments, property sets) as the
 * interface types' elements.
 */
public class Ews {

	public static <T> Iterable<T> iterate(Iterable<T> items) {
		return items;
	}
}
