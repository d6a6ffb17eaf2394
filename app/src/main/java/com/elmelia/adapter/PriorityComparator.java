/*
 * Orders LoadRequest objects by their priority, so that the priority queue in DataLoader hands
 * them out in that order. The comparison itself is delegated to CompareUtils.
 */
package com.elmelia.adapter;

import com.jalnetor.commons.utils.CompareUtils;

import java.util.Comparator;

class PriorityComparator implements Comparator {
	PriorityComparator(DataLoader loader) {
		this.loader = loader;
	}

	final DataLoader loader;

	/**
	 * The Comparator is raw, so each argument is cast here, and anything that is not a LoadRequest
	 * fails with ClassCastException.
	 */
	public int compare(Object obj1, Object obj2) {
		return comparePriority((LoadRequest) obj1, (LoadRequest) obj2);
	}

	public int comparePriority(LoadRequest data1, LoadRequest data2) {
		return CompareUtils.compare(data1.getPriority(), data2.getPriority());
	}
}
