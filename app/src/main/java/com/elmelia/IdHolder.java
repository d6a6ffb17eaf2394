/*
 * Boxes a nullable string ID; the static helpers accept a null holder, giving null from getValue
 * and true from isEmpty.
 */
package com.elmelia;

public class IdHolder {
	public String value;
	
	public static IdHolder of(String original) {
		IdHolder p = new IdHolder();
		p.value = original;
		return p;
	}

	@Override
	public String toString() {
		return "ID {" + value + "}";
	}

	public static String getValue(IdHolder id) {
		return id == null ? null : id.value;
	}
	
	public static boolean isEmpty(IdHolder id) {
		return id == null || id.value == null;
	}
}
