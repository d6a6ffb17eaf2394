package com.jalnetor.errors;

/**
 * What an error report says: the package, the OS, the device and the user's locale (filled by
 * BugReportCollector), and the error with where it happened.
 */
public class BugReport {
	public String uuid;

	public String package_name;
	public String package_version;

	public String version_release;
	public String version_sdk;
	public String version_incremental;

	public String board;
	public String brand;
	public String model;

	public String locale;

	public String protocol;
	public String domain;
	public String details;
	public String error;
}
