package com.jalnetor.errors;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AppVersion;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private Thread.UncaughtExceptionHandler defaultHandler;

	/**
	 * Keeps the handler that was installed before this one, so the crash can be passed on.
	 */
	public CrashHandler() {
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	public static void install() {
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
	}

	private static AppVersion getConfig() {
		return AppVersion.getInstance();
	}

	public void uncaughtException(Thread thread, Throwable error) {
		try {
			CrashReport.saveReport(thread, error, getConfig().versionName);
		} catch (Exception ignore) {
			Track.it(ignore);
		}

		// Passed on even when saving failed; a failed save is only tracked. Without an earlier
		// handler there is none to pass on to.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, error);
		}
	}
}
