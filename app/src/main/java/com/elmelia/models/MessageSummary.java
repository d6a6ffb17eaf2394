/*
 * Builds draft summaries from compose states. from copies the id, plus a cleaned display name into
 * signature, and fromAll maps a whole list in order.
 */
package com.elmelia.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A draft's summary; the ModelEntry id is the draft's row id.
 */
public class MessageSummary extends ModelEntry {
	public String signature;

	public static MessageSummary from(ComposeState composeState) {
		MessageSummary m = new MessageSummary();
		m.id = composeState.id;
		m.signature = stripPlaceholder(composeState.displayName);
		return m;
	}

	/**
	 * Null-safe. String.replace removes every occurrence, so "Hi{{elmelia.signature}}" becomes
	 * "Hi".
	 */
	public static String stripPlaceholder(String s) {
		if (s != null) {
			s = s.replace("{{elmelia.signature}}", "");
		}
		return s;
	}

	public static List<MessageSummary> fromAll(List<ComposeState> messages) {
		ArrayList<MessageSummary> r = new ArrayList<MessageSummary>();
		for (ComposeState m : messages) {
			r.add(from(m));
		}
		return r;
	}

	/**
	 * Left null by from and fromAll.
	 */
	public String label;

	public String detail;
}
