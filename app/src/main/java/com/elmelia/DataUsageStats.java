/*
 * Builds a text report of incoming and outgoing data counts from UsageStatistics and writes it to
 * the "DataUsage" track. If that track is enabled when the object is built, a change listener is
 * registered that logs the report at most once per reporting interval. report and buildReport can
 * also be called directly, as DataUsagePanel does.
 */
package com.elmelia;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.DateUtils;
import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.files.FileHelper;
import com.jalnetor.logging.UsageStatistics;

import java.util.Map;

public class DataUsageStats {
	private boolean ready;
	/**
	 * Minimum gap between automatic reports: 5 seconds.
	 */
	private static final long reportIntervalMillis = DateUtils.secondsToMilliseconds(5);
	/**
	 * Starting at 0 makes the first change report at once, since the current time minus 0 is far
	 * above 5000 ms.
	 */
	private long lastReportTime = 0;
	
	public DataUsageStats() {
		if (Track.isEnabled("DataUsage")) {
			UsageStatistics.setListener(new UsageStatistics.Listener() {
				@Override
				public void onChanged() {
					reportIfDue();
				}
			});
		}
	}

	private void appendStats(StringBuilder report, Map<String, Integer> stats) {
		for (Map.Entry<String, Integer> pair : stats.entrySet()) {
			// Writes one line per counter as "  name: size", with the value passed through
			// FileHelper.formatSize.
			CommonHelpers.appendLineFormatted(report, "  %s: %s", pair.getKey(), FileHelper.formatSize(pair.getValue()));
		}
	}
	
	private boolean isReportDue() {
		long time = System.currentTimeMillis();
		// The test is strictly greater: after a report at 10,000 ms, a change at 15,000 ms is
		// skipped and one at 15,001 ms reports. The time is stored only when due, so skipped
		// changes don't push the window forward.
		boolean due = time - lastReportTime > reportIntervalMillis;

		if (due) {
			lastReportTime = time;
		}

		return due;
	}
	
	private boolean isReady() {
		// Latches: once every required permission is held, ready stays true and later calls skip
		// the permission check.
		if (!ready && PermissionHelper.hasAllPermissions(PermissionHelper.requiredPermissions)) {
			ready = true;
		}
		return ready;
	}

	protected void reportIfDue() {
		if (isReportDue()) {
			report();
		}
	}

	public void report() {
		Track.me("DataUsage", "---");
		Track.me("DataUsage", buildReport());
	}

	public String buildReport() {
		StringBuilder report = new StringBuilder();
		
		// A single snapshot feeds both sections, so incoming and outgoing describe the same
		// moment.
		UsageStatistics.Counts stats = UsageStatistics.snapshot();
		
		CommonHelpers.appendLineFormatted(report, "Data statistics:");
		CommonHelpers.appendLineFormatted(report, "");
		CommonHelpers.appendLineFormatted(report, "Incoming:");
		appendStats(report, stats.incoming);
		CommonHelpers.appendLineFormatted(report, "");
		CommonHelpers.appendLineFormatted(report, "Outgoing:");
		appendStats(report, stats.outgoing);
		
		return report.toString();
	}
}
