/*
 * Receives a report as a sequence of separator, header and label-value row events.
 */
package com.jalnetor.certificates.report;

public interface ReportSink {
	void onSeparator();

	void onHeader(String header);

	void onRow(String label, String value);
}
