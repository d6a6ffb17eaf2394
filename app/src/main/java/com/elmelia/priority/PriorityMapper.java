/*
 * Collapses the five X-Priority values onto the three PriorityLabels levels: 1 and 2 become HIGH,
 * 3 becomes NORMAL, and 4 and 5 become LOW. Any other value throws, so callers must range-check
 * first, as readXPriority does.
 */
package com.elmelia.priority;

public class PriorityMapper {
	public static final int X_PRIORITY_1 = 1;
	public static final int X_PRIORITY_2 = 2;
	public static final int X_PRIORITY_3 = 3;
	public static final int X_PRIORITY_4 = 4;
	public static final int X_PRIORITY_5 = 5;

	public static int toImportance(int priority) {
		int imap;

		if (priority == X_PRIORITY_1) {
			imap = PriorityLabels.HIGH;
		} else if (priority == X_PRIORITY_2) {
			imap = PriorityLabels.HIGH;
		} else if (priority == X_PRIORITY_3) {
			imap = PriorityLabels.NORMAL;
		} else if (priority == X_PRIORITY_4) {
			imap = PriorityLabels.LOW;
		} else if (priority == X_PRIORITY_5) {
			imap = PriorityLabels.LOW;
		} else {
			throw new RuntimeException("Unexpected " + priority);
		}

		return imap;
	}
}
