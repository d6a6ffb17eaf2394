/*
 * Comparator for TaskQueue that orders tasks by sequence alone with
 * CompareUtils.compareLongsOrdered; priority is not consulted.
 */
package com.elmelia.taskqueue;

import com.jalnetor.commons.utils.CompareUtils;
import com.elmelia.Task;

import java.util.Comparator;

class TaskSequenceComparator implements Comparator {
	final TaskQueue queue;

	TaskSequenceComparator(TaskQueue queue) {
		this.queue = queue;
	}


	@Override
	public int compare(Object obj1, Object obj2) {
		return compareTasks((Task) obj1, (Task) obj2);
	}


	public int compareTasks(Task item1, Task item2) {
		return CompareUtils.compareLongsOrdered(item1.sequence, item2.sequence);
	}
}
