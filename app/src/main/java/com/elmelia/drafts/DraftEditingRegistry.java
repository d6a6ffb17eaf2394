/*
 * Keeps a process-wide set of draft row ids marked as being edited. add, remove and contains all
 * lock on the class and log each call, so callers on different threads share one consistent set.
 */
package com.elmelia.drafts;

import com.jalnetor.commons.utils.CollectionUtils;

import java.util.Set;

public class DraftEditingRegistry {
	private static Set<Integer> editing = CollectionUtils.newSet();

	public static synchronized void add(Integer rowId) {
		DraftsLog.log("[drafts editing] add(%s)", rowId);
		editing.add(rowId);
	}

	public static synchronized void remove(Integer rowId) {
		DraftsLog.log("[drafts editing] remove(%s)", rowId);
		editing.remove(rowId);
	}

	public static synchronized boolean contains(Integer rowId) {
		boolean contains = editing.contains(rowId);

		DraftsLog.log("[drafts editing] contains(%s) = %s", rowId, contains);

		return contains;
	}
}
