package com.jalnetor.errors;

/**
 * The error screen's report: built from the error and where it happened, shown as a summary and
 * sent in full.
 */
public class FilterRow {

	public static BugReport createReport(String protocol, String domain, String details, String error) {
		BugReport report = new BugReport();
		BugReportCollector.collect(report, true);
		report.protocol = protocol;
		report.domain = domain;
		report.details = details;
		report.error = error;
		return report;
	}

	/**
	 * What the screen shows: the details, where the error happened, and the error.
	 */
	public static String formatSummary(BugReport report) {
		StringBuilder sb = new StringBuilder();
		if (report.details != null)
			sb.append(report.details).append("\n\n");
		if (report.protocol != null)
			sb.append("Protocol: ").append(report.protocol).append("\n");
		if (report.domain != null)
			sb.append("Domain: ").append(report.domain).append("\n");
		if (report.protocol != null || report.domain != null)
			sb.append("\n");
		if (report.error != null)
			sb.append(report.error);
		return sb.toString();
	}

	/**
	 * What is sent: the summary, then the package, OS and device, and the report's uuid.
	 */
	public static String formatDetails(BugReport report) {
		StringBuilder sb = new StringBuilder(formatSummary(report));
		sb.append("\n\n-- DEVICE --\n");
		sb.append("package: ").append(report.package_name).append(" ").append(report.package_version).append("\n");
		sb.append("os: ").append(report.version_release).append(" (sdk ").append(report.version_sdk).append(", ")
				.append(report.version_incremental).append(")\n");
		sb.append("device: ").append(report.brand).append(" ").append(report.model).append(" (").append(report.board)
				.append(")\n");
		sb.append("locale: ").append(report.locale).append("\n");
		sb.append("uuid: ").append(report.uuid).append("\n");
		return sb.toString();
	}
}
