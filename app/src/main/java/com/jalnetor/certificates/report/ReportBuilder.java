/*
 * Records report lines in order and replays them to a ReportSink as headers, blank separators or
 * name-value rows.
 */
package com.jalnetor.certificates.report;

import com.jalnetor.commons.utils.CoreUtils;
import com.elmelia.collections.Pair;

import java.util.List;
import java.util.UUID;

public class ReportBuilder {
	// Stored as the second value of a row to mark it as a header.
	private final String headerMarker = UUID.randomUUID().toString();
	private List<Pair<String, String>> rows = CoreUtils.newArrayList();

	private Pair<String, String> createRow(String s1, String s2) {
		return new Pair<>(s1, s2);
	}

	public void addSeparator() {
		String s1 = null;
		String s2 = null;
		addRow(s1, s2);
	}

	/**
	 * The header test runs first, so a header with a null title still counts as a header. Any
	 * other row with both parts null, including addRow(null, null), becomes a separator.
	 */
	public void visit(ReportSink sink) {
		for (Pair<String, String> row : rows) {
			if (headerMarker.equals(row.second)) {
				sink.onHeader(row.first);
				continue;
			}

			if (row.first == null && row.second == null) {
				sink.onSeparator();
				continue;
			}

			sink.onRow(row.first, row.second);
		}
	}

	public void addHeader(String s) {
		addRow(s, headerMarker);
	}

	public void addRow(String s1, String s2) {
		rows.add(createRow(s1, s2));
	}
}
