/*
 * Writes drafts diagnostics through Track.me under the Drafts tag, with the caller's format string
 * and arguments.
 */
package com.elmelia.drafts;

import com.jalnetor.commons.diagnostic.Track;

public class DraftsLog {
	public static void log(String format, Object... parameters) {
		Track.me("Drafts", format, parameters);
	}
}
