/*
 * Orders tasks by createdTime through CompareUtils.compareLongs, so the priority queue in
 * TaskScheduler hands out the task with the lowest createdTime first.
 */
package com.elmelia.background;

import com.jalnetor.commons.utils.CompareUtils;

import java.util.Comparator;

class TaskComparator implements Comparator<Task> {
    final TaskScheduler scheduler;

    TaskComparator(TaskScheduler taskScheduler) {
        scheduler = taskScheduler;
    }

    @Override
    public int compare(Task task1, Task task2) {
        return CompareUtils.compareLongs(task1.createdTime, task2.createdTime);
    }
}
