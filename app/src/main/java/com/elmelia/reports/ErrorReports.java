package com.elmelia.reports;

import android.app.Activity;

import com.jalnetor.errors.activity.ErrorActivity;

/**
 * Opens the error screen for a report. The tag goes in front of the details.
 */
public class ErrorReports {

	public static void show(Activity activity, ErrorReport report) {
		String details = report.tag == null ? report.details
				: report.details == null ? report.tag : report.tag + ": " + report.details;
		ErrorActivity.showReport(activity, report.exception, report.protocol, report.domain, details);
	}
}
