/*
 * Orders QueueItems by ascending timestamp so PriorityWorkQueue hands out the oldest first; items
 * stamped with the same time compare equal and leave in no fixed order.
 */
package com.elmelia.drafts;

import com.jalnetor.commons.utils.CompareUtils;

import java.util.Comparator;

class TimestampComparator implements Comparator {
	private final PriorityWorkQueue owner;

	TimestampComparator(PriorityWorkQueue owner_) {
		owner = owner_;
	}

	@Override
	public int compare(Object a, Object b) {
		QueueItem ai = (QueueItem) a;
		QueueItem bi = (QueueItem) b;
		return compareTimestamps(ai, bi);
	}

	public int compareTimestamps(QueueItem a, QueueItem b) {
		long at = a.timestamp;
		long bt = b.timestamp;
		return CompareUtils.compareLongsAsc(at, bt);
	}
}
