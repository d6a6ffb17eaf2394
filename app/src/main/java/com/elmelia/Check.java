/*
 * Provides small runtime assertions that throw CheckException on failure; checkNotEqual puts the
 * offending value in the message, so checkNotEqual(3, 3) fails with "Unexpected value: 3".
 */
package com.elmelia;

import com.elmelia.exceptions.CheckException;

public class Check {

	public static void checkNotNull(Object o) {
		if (o == null) {
			throw new CheckException();
		}
	}

	public static void checkMessage(String message) {

	}

	public static void checkNotEqual(int i, int value) {
		if (i == value) {
			fail("Unexpected value: %s", value);
		}
	}

	private static void fail(String message, Object... args) {
		throw new CheckException(String.format(message, args));
	}
}
