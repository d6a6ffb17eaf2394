package com.elmelia.descriptors;

/**
 * Describes an item by name.
 */
public class Descriptor {
	public String name;
	public String text;
}
