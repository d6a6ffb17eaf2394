/*
 * Comparator for TaskBuffer. It compares priorities with CompareUtils.compareFloatsDescending. On
 * equal priority it orders two Headers tasks with compareLongsDesc on sequence and any other pair
 * with compareLongsOrdered on sequence.
 */
package com.elmelia.taskqueue;

import com.jalnetor.commons.utils.CompareUtils;
import com.elmelia.Task;

import java.util.Comparator;

class TaskBufferComparator implements Comparator {
    final TaskBuffer buffer;

    TaskBufferComparator(TaskBuffer buffer) {
        this.buffer = buffer;
    }


    @Override
    public int compare(Object obj1, Object obj2) {
        return comparePriority((Task) obj1, (Task) obj2);
    }

    public int comparePriority(Task item1, Task item2) {
        float p1 = item1.getPriority();
        float p2 = item2.getPriority();

        int result;
        if (p1 != p2) {
            result = CompareUtils.compareFloatsDescending(p1, p2);
        } else {
            // Priorities are equal
            if (buffer.isHeader(item1) && buffer.isHeader(item2)) {
                // Lifo for items
                result = CompareUtils.compareLongsDesc(item1.sequence, item2.sequence);
            } else {
                result = CompareUtils.compareLongsOrdered(item1.sequence, item2.sequence);
            }
        }
        return result;
    }


}
