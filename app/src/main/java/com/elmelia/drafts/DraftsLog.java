/*
 * Sends draft diagnostics to Track under the "Drafts" tag; isEnabled lets callers skip building
 * costly log arguments.
 */
package com.elmelia.drafts;

import com.jalnetor.commons.diagnostic.Track;

public class DraftsLog {

	public static void log(String template, Object... args) {
		Track.me("Drafts", template, args);
	}

	public static boolean isEnabled() {
		return Track.isEnabled("Drafts");
	}

}
