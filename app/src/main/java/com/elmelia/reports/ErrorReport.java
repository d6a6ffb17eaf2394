package com.elmelia.reports;

/**
 * An error to report: the exception, its details, the account's protocol and mail domain, and the
 * tag of the place that raised it.
 */
public class ErrorReport {
	public Exception exception;
	public String details;
	public String protocol;
	public String domain;
	public String tag;

	public ErrorReport(Exception exception) {
		this.exception = exception;
	}
}
