/*
 * Stand-in for the outside sign-in library's expiry helper (org.scribe.b.b_2; the library is not
 * served): the date that an "expires_in" answer (seconds from now) stands for.
 */
package org.scribe.b;

import java.util.Date;

public class b_2 {

	/** Null when no number of seconds is given. */
	public static Date a(String expiresIn) {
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
