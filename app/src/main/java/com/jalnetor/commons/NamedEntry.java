package com.jalnetor.commons;

/**
 * An entry known by its name; Comparators.nameComparator sorts entries by it.
 */
public class NamedEntry {
	public String name;
}
