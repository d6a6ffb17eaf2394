package com.jalnetor.errors;

import android.os.Build;

import com.jalnetor.commons.utils.AppVersion;
import com.jalnetor.commons.utils.CommonHelpers;

import java.util.Locale;
import java.util.UUID;

/**
 * Fills a BugReport with what is known of the app and the device.
 */
public class BugReportCollector {

	/**
	 * withUuid: the report gets an id of its own, by which a sent report is told apart.
	 */
	public static void collect(BugReport report, boolean withUuid) {
		if (withUuid)
			report.uuid = UUID.randomUUID().toString();

		report.package_name = CommonHelpers.getAppContext().getPackageName();
		report.package_version = AppVersion.getInstance().versionName;

		report.version_release = Build.VERSION.RELEASE;
		report.version_sdk = String.valueOf(Build.VERSION.SDK_INT);
		report.version_incremental = Build.VERSION.INCREMENTAL;

		report.board = Build.BOARD;
		report.brand = Build.BRAND;
		report.model = Build.MODEL;

		report.locale = Locale.getDefault().toString();
	}

	public static void fill(BugReport report, boolean withUuid) {
		collect(report, withUuid);
	}
}
