/*
 * Mutable holder for a single public enabled flag.
 */
package com.elmelia.spam;

public class FlagHolder {
	public boolean enabled;
}
