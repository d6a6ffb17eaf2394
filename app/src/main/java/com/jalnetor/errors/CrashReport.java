/*
 * Saves a crash report to one fixed file in the app's private files directory and later hands the
 * saved text to ErrorActivity. saveReport resolves the file from the application context, and
 * writeReport builds the text and writes it. sendSavedReport reads the file back, deletes it and
 * starts the error screen.
 */
package com.jalnetor.errors;

import android.content.Context;
import android.content.pm.PackageManager;

import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.IoUtils;
import com.jalnetor.errors.activity.ErrorActivity;

import java.io.File;
import java.io.IOException;

public class CrashReport {

	/**
	 * The report is the version line, a blank line, then the stack trace; for version "2.1" it
	 * starts "Crash Version: 2.1\n\n" followed by the trace.
	 */
	private static String buildReport(Throwable error, String package_version) throws PackageManager.NameNotFoundException {
		String report = "";
		report += "Crash Version: " + package_version;
		report += "\n\n";
		report += CommonHelpers.stackTraceOf(error);
		return report;
	}

	/**
	 * No saved file means no crash was recorded, so nothing is shown.
	 */
	public static void sendSavedReport(Context context) {
		File file = getReportFile(context);
		if (!file.exists())
			return;

		try {
			String report = IoUtils.readFileText(file);
			// Deleting before the screen opens means a later call finds no file, as long as the
			// delete succeeded.
			deleteFile(file);
			ErrorActivity.showError(context, report);
		} catch (IOException ignore) {
			// A read failure is itself shown on the error screen.
			ErrorActivity.show(context, ignore);
		}
	}

	public static void writeReport(File file, Thread thread, Throwable error, String package_version) throws IOException, PackageManager.NameNotFoundException {
		String report = buildReport(error, package_version);
		// Any earlier report is removed first; the boolean from the delete is ignored.
		deleteFile(file);
		IoUtils.writeStringToFile(report, file);
	}

	public static void saveReport(Thread thread, Throwable error, String package_version) throws IOException, PackageManager.NameNotFoundException {
		Context context = CommonHelpers.getAppContext();
		File file = getReportFile(context);
		writeReport(file, thread, error, package_version);
	}

	public static boolean deleteFile(File file) {
		return file.delete();
	}

	/**
	 * Saving and sending both resolve this same name, which is how they find each other's file.
	 */
	private static File getReportFile(Context context) {
		File dir = context.getFilesDir();
		return new File(dir, "crash_report.txt");
	}
}
