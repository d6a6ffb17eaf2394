package com.elmelia;

/**
 * Argument checks at the start of the screens' intent builders: a missing value fails there, with
 * IllegalArgumentException, instead of later in the screen it opens.
 */
public class ArgChecks {

	public static void notNull(Object value) {
		if (value == null) {
			throw new IllegalArgumentException("Argument is null");
		}
	}

	/**
	 * A null account passes: the local folders (a Drafts bookmark, the outbox's notification) open with none.
	 */
	public static void notEmpty(String value) {
		if (value != null && value.length() == 0) {
			throw new IllegalArgumentException("Argument is empty");
		}
	}

	public static void check(Object value) {
		notNull(value);
	}
}
