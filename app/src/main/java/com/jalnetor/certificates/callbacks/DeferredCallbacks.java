/*
 * Buffers pairs of certInfo and actionId, then replays each one to a ReportSink as a header,
 * separator or row. The second element picks the callback: this instance's session id means
 * header, two nulls mean separator, and anything else is a row.
 */
package com.jalnetor.certificates.callbacks;

import com.jalnetor.certificates.report.ReportSink;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.collections.Pair;

import java.util.List;
import java.util.UUID;

/**
 * Records entries and replays them to a ReportSink in the order they were added.
 */
public class DeferredCallbacks {
	/**
	 * A fresh random id per instance, so only entries added through addSessionEntry normally match
	 * it.
	 */
	private final String sessionId = UUID.randomUUID().toString();

	private List<Pair<String, String>> pending = CollectionUtils.newList();

	public void addSessionEntry(String certInfo) {
		addEntry(certInfo, sessionId);
	}

	public void addEmpty() {
		addEntry(null, null);
	}

	public void addEntry(String certInfo, String actionId) {
		pending.add(createPair(certInfo, actionId));
	}

	private Pair<String, String> createPair(String certInfo, String actionId) {
		return new Pair<String, String>(certInfo, actionId);
	}

	public void replayTo(ReportSink writer) {
		for (Pair<String, String> p : pending) {
			// Tested before the null check, so a session entry with a null certInfo still goes to
			// onHeader.
			if (sessionId.equals(p.second)) {
				writer.onHeader(p.first);
			} else if (p.first == null && p.second == null) {
				writer.onSeparator();
			} else {
				writer.onRow(p.first, p.second);
			}
		}
	}
}
