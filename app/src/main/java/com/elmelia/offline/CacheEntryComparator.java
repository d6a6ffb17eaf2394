/*
 * Orders cached OperationState entries by startedAt through CompareUtils.compareLongsSigned.
 * MessageCache.trim sorts with it and removes entries from the front of the sorted list.
 */
package com.elmelia.offline;

import com.jalnetor.commons.utils.CompareUtils;
import com.elmelia.operations.OperationState;

import java.util.Comparator;

class CacheEntryComparator implements Comparator {
	final MessageCache owner;

	CacheEntryComparator(MessageCache messageCache) {
		owner = messageCache;
	}

	@Override
	public int compare(Object lhsObject, Object rhsObject) {
		// An argument that is not an OperationState fails the cast with ClassCastException.
		return compareEntries((OperationState) lhsObject, (OperationState) rhsObject);
	}

	public int compareEntries(OperationState lhs, OperationState rhs) {
		return CompareUtils.compareLongsSigned(lhs.startedAt, rhs.startedAt);
	}
}
