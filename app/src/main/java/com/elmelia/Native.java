package com.elmelia;

import android.content.Context;
import android.text.TextUtils;

/**
 * Builds the preamble that the compose screen puts above a quoted message: a line for each of the
 * original's date, To, Cc and Bcc that has a value, set off by blank lines. uid names the message
 * the preamble belongs to; it is not shown.
 */
public class Native {
	public static StringBuilder create(Context context, String to, String cc, String bcc, String date, String uid) {
		StringBuilder preamble = new StringBuilder("\n\n");
		appendLine(preamble, "Date", date);
		appendLine(preamble, Strings.to(), to);
		appendLine(preamble, Strings.cc(), cc);
		appendLine(preamble, Strings.bcc(), bcc);
		return preamble.append('\n');
	}

	private static void appendLine(StringBuilder preamble, String label, String value) {
		if (!TextUtils.isEmpty(value)) {
			preamble.append(label).append(": ").append(value).append('\n');
		}
	}
}
