/*
 * Pairs a display name with its integer position in a list.
 */
package com.elmelia.preferences;

public class NamedIndex {
	public String name;
	public int index;

	NamedIndex(String name, int index) {
		this.name = name;
		this.index = index;
	}
}
