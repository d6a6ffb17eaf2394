/*
 * Mutable holder for a single enabled flag, with no behaviour.
 */
package com.elmelia.spam;

public class SpamFlag {
	public boolean enabled;
}
