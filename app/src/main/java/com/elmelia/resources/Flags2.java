package com.elmelia.resources;

/**
 * Compile-time flag, always set.
 */
public final class Flags2 {
	/**
	 * A constant, so callers compile its value in and need rebuilding after any change.
	 */
	public static final boolean enabled = true;
}
