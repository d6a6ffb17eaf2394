/*
 * Orders Timestamped items by getTimestamp for ThumbnailQueue's priority queue; the casts require
 * every queued element to implement Timestamped.
 */
package com.elmelia.search;

import com.jalnetor.commons.utils.CompareUtils;

import java.util.Comparator;

class TimestampComparator implements Comparator {

	final ThumbnailQueue owner;

	TimestampComparator(ThumbnailQueue owner) {
		this.owner = owner;
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareTimestamps((Timestamped) o1, (Timestamped) o2);
	}

	public int compareTimestamps(Timestamped o1, Timestamped o2) {
		return CompareUtils.compareLongsAsc(o1.getTimestamp(), o2.getTimestamp());
	}

}
