/*
 * Compares tasks by createdAt with CompareUtils.compareLongsAsc, giving the priority queue its
 * order.
 */
package com.elmelia.tasks;

import com.jalnetor.commons.utils.CompareUtils;

import java.util.Comparator;

class TaskComparator implements Comparator {
	final BackgroundTaskRunner scheduler;

	TaskComparator(BackgroundTaskRunner scheduler) {
		this.scheduler = scheduler;
	}

	/**
	 * The raw Comparator takes Objects; a non-Task element would throw ClassCastException here.
	 */
	@Override
	public int compare(Object o1, Object o2) {
		return compareTasks((Task) o1, (Task) o2);
	}

	public int compareTasks(Task o1, Task o2) {
		return CompareUtils.compareLongsAsc(o1.createdAt, o2.createdAt);
	}
}
