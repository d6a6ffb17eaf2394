/*
 * Static trace helper for flag updates: log writes to the UpdateFlags channel with the current
 * indent put before the format, and logFlagChange formats one change. The indent is one static
 * string shared by all callers; onEvent, onStart and onEnd do nothing.
 */
package com.elmelia;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.pgp.StringUtils2;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.helpers.AppHelper;

import javax.mail.Flags;

public class FlagsTracing {
	private static final String INDENT = "  ";

	private static String indent = "";

	public static void onEvent(BundleState bundle) {
	}

	public static void logFlagChange(String prefix, String accountId, String folderName, String[] uids, Flags.Flag flag, boolean value) {
		// Checked first so the flag name and uid list are only formatted when tracing is on.
		if (isEnabled()) {
			String v = AppHelper.flagToString(flag);
			log("%s. %s = %s, uids = %s, %s", prefix, v, value, StringUtils.join(uids, ", "), folderName);
		}
	}

	public static void log(String format, Object... args) {
		Track.me("UpdateFlags", indent + format, args);
	}

	public static void onStart() {
	}

	public static void onEnd() {
	}

	public static void increaseIndent() {
		indent = StringUtils2.formatWith(indent, INDENT);
	}

	public static void decreaseIndent() {
		indent = StringUtils2.joinStrings(indent, INDENT);
	}

	public static boolean isEnabled() {
		return Track.isEnabled("UpdateFlags");
	}

}
