package com.elmelia.wrappers;

/**
 * A named wrapper around an item.
 */
public class Wrapper {
	public String name;
	public String text;
}
