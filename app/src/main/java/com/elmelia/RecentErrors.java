package com.elmelia;

import com.jalnetor.commons.utils.ExceptionUtils2;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The details recorded with the last errors, so that an error report shown later can add what
 * was known when the error happened. Only the most recent entries are kept.
 */
public class RecentErrors {
	private static final int MAX_ENTRIES = 20;

	private static class Entry {
		final Throwable error;
		final String details;

		Entry(Throwable error, String details) {
			this.error = error;
			this.details = details;
		}
	}

	private static final LinkedList<Entry> entries = new LinkedList<Entry>();

	public static synchronized void remember(Throwable error, String details) {
		entries.add(new Entry(error, details));
		if (entries.size() > MAX_ENTRIES) {
			entries.removeFirst();
		}
	}

	public static void logError(Throwable error, String details) {
		remember(error, details);
	}

	/**
	 * Describing the state failed too: that failure's stack trace is recorded as the details.
	 */
	public static void logError(Throwable error, Throwable detailsError) {
		remember(error, ExceptionUtils2.getStackTrace(detailsError));
	}

	/**
	 * The details recorded for the error or any of its causes, oldest first.
	 */
	public static synchronized List<String> getDetails(Throwable error) {
		List<String> result = new ArrayList<String>();
		for (Entry entry : entries) {
			for (Throwable t = error; t != null; t = t.getCause() == t ? null : t.getCause()) {
				if (entry.error == t) {
					result.add(entry.details);
					break;
				}
			}
		}
		return result;
	}
}
