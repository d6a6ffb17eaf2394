/*
 * Keeps at most one crash report, as a file in the app's files directory. saveCrashReport
 * overwrites it with the version and stack trace. sendPendingCrashReport later reads the file,
 * deletes it and hands the text to errorReporter, which must be assigned before a pending report
 * is sent.
 */
package com.elmelia;

import android.content.Context;
import android.content.pm.PackageManager;

import com.jalnetor.commons.FileDeleter;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.IoUtils;

import java.io.File;
import java.io.IOException;

public class CrashReports {
    public static ErrorReporter errorReporter;

    public static void sendPendingCrashReport(Context context) {
        File file = getCrashReportFile();
        if (file.exists()) {
            try {
                String content = IoUtils.readFileText(file);
                // The file is deleted before reporting, so a report whose delivery throws is not
                // sent again. If the read fails, the file is kept and the IOException is reported
                // instead.
                deleteFile(file);
                errorReporter.report(context, content);
            } catch (IOException e) {
                errorReporter.report(context, e);
            }
        }
    }

    public static void sendPendingReport(Context context) {
        sendPendingCrashReport(context);
    }

    public static void saveCrashReport(Thread t, Throwable e, String version) throws IOException, PackageManager.NameNotFoundException {
        String content = buildCrashReport(e, version);
        File file = getCrashReportFile();
        // Removing the old file first leaves only the latest crash on disk.
        deleteFile(file);
        IoUtils.writeStringToFile(content, file);
    }

    // The file the installed crash handler (CrashHandler, through CrashReport) writes.
    private static File getCrashReportFile() {
        String path = AppDirs.getFilesPath("crash_report.txt");
        return new File(path);
    }

    private static String buildCrashReport(Throwable e, String version) throws PackageManager.NameNotFoundException {
        // Result layout: "Crash Version: <version>", a blank line, then the stack trace.
        String report = "";
        report += "Crash Version: " + version;
        report = report + "\n\n" + CommonHelpers.stackTraceOf(e);
        return report;
    }

    public static boolean deleteFile(File file) {
        return ServiceLocator.getService(FileDeleter.class).deleteFile(file);
    }
}
