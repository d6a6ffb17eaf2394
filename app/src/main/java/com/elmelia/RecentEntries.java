/*
 * Stores navigation entries in insertion order; all four methods lock the instance, so adds, reads
 * and clears from different threads never interleave.
 */
package com.elmelia;

import java.util.ArrayList;
import java.util.List;

/**
 * The places the user went to, in order: the navigation stack.
 */
public class RecentEntries {
	private final List<RecentEntry> entries = new ArrayList<RecentEntry>();

	public synchronized void addEntry(String email, String path, String displayName) {
		RecentEntry e = new RecentEntry();
		e.email = email;
		e.path = path;
		e.displayName = displayName;
		entries.add(e);
	}

	/**
	 * Returns null rather than throwing when nothing was added or after clear.
	 */
	public synchronized RecentEntry getFirstEntry() {
		return entries.isEmpty() ? null : entries.get(0);
	}

	public synchronized RecentEntry getLastEntry() {
		return entries.isEmpty() ? null : entries.get(entries.size() - 1);
	}

	public synchronized void clear() {
		entries.clear();
	}
}
