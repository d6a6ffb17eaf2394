package com.jalnetor.pub.commons.flags;

/**
 * Asks a long operation to stop: it checks the flag between steps.
 */
public interface BreakFlag {

	boolean isBreak();

	/**
	 * The name some callers ask under.
	 */
	default boolean isSet() {
		return isBreak();
	}
}
