/*
 * Tracks, in a static set guarded by the class lock, which draft ids are open for editing; the
 * uploader skips any id found here, and every call is logged.
 */
package com.elmelia.drafts;

import com.jalnetor.commons.utils.CommonHelpers;

import java.util.Set;

public class DraftEditing {

	private static Set<Integer> editingIds = CommonHelpers.newHashSet();

	public synchronized static void add(Integer draftId) {
		DraftsLog.log("[drafts editing] add(%s)", draftId);
		// Adding an id that is already present leaves the set unchanged, so a single remove clears
		// it.
		editingIds.add(draftId);
	}

	public synchronized static void remove(Integer draftId) {
		DraftsLog.log("[drafts editing] remove(%s)", draftId);
		editingIds.remove(draftId);
	}

	public synchronized static boolean contains(Integer draftId) {
		boolean contains = editingIds.contains(draftId);
		DraftsLog.log("[drafts editing] contains(%s) = %s", draftId, contains);
		return contains;
	}

}
