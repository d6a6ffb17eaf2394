/*
 * Stand-in for the outside sign-in library's expiry helper (org.scribe.utils.ExpiresIn, named from
 * its use; the served library has none): the date that an "expires_in" answer (seconds from now)
 * stands for.
 */
package org.scribe.utils;

import java.util.Date;

public class ExpiresIn {

	/** Null when no number of seconds is given. */
	public static Date toDate(String expiresIn) {
		if (expiresIn == null || expiresIn.trim().length() == 0) {
			return null;
		}
		try {
			return new Date(System.currentTimeMillis() + Long.parseLong(expiresIn.trim()) * 1000L);
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
