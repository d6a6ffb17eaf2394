package com.elmelia.spam;

/**
 * Holds a single mutable enabled switch, which is false until set.
 */
public class EnabledFlag {
	public boolean enabled;
}
