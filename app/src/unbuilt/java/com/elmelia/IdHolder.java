/*
 * Wraps a String id and adds static helpers that accept a null holder.
 */
package com.elmelia;

public class IdHolder {

	public String value;

	public static IdHolder create(String value) {
		IdHolder id = new IdHolder();
		id.value = value;
		return id;
	}

	public static String getValue(IdHolder id) {
		return id == null ? null : id.value;
	}

	/**
	 * An empty string value counts as not empty.
	 */
	public static boolean isEmpty(IdHolder id) {
		return id == null || id.value == null;
	}

	@Override
	public String toString() {
		return "ID {" + value + "}";
	}
}
