/*
 * Builds one process-wide DebugConfig on first use; configFound records whether a fixed file on
 * external storage existed then.
 */
package com.elmelia;

import com.jalnetor.commons.diagnostic.Track;

import java.io.File;

public class DebugConfig {
	public boolean configFound;

	/**
	 * volatile so the double-checked locking in getInstance publishes a fully built object.
	 */
	private static volatile DebugConfig instance;

	public static DebugConfig getInstance() {
		if (instance == null) {
			synchronized (DebugConfig.class) {
				if (instance == null) {
					instance = load();
				}
			}
		}

		return instance;
	}

	private static DebugConfig load() {
		DebugConfig debugConfig = new DebugConfig();

		try {
			File file = new File("/sdcard/elmelia-config.txt");
			// Checked once per process, so creating the file later has no effect until restart.
			if (file.exists()) {
				debugConfig.configFound = true;
			}
		} catch (Exception ex) {
			Track.it(ex);
		}
		return debugConfig;
	}
}
