/*
 * Orders load tasks for the loader's priority queue by descending priority. The queue head is
 * therefore the task with the largest priority value.
 */
package com.elmelia.adapter;

import com.jalnetor.commons.utils.CompareUtils;

import java.util.Comparator;

class TaskComparator implements Comparator<LoadTask> {
    final AsyncLoader owner;


    TaskComparator(AsyncLoader owner) {
        this.owner = owner;
    }

    @Override
    public int compare(LoadTask left, LoadTask right) {
        return compareTasks(left, right);
    }

    public int compareTasks(LoadTask left, LoadTask right) {
        return CompareUtils.compareLongsDesc(left.getPriority(), right.getPriority());
    }
}
