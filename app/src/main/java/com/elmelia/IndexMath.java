/*
 * Computes neighbour indices in a list of count items under a direction mode, and maps ranges
 * through nextIndex.
 */
package com.elmelia;

import com.elmelia.exceptions.InvalidArgumentException;

public class IndexMath {

	public static int nextIndex(int index, int count) {
		return nextIndex(index, count, 2);
	}

	/**
	 * Rejects any index outside 0..count-1. Modes 1 and 2 mirror the index as count - index, so
	 * index 1 with count 5 gives 4; any other mode steps forward and gives 2.
	 */
	public static int nextIndex(int index, int count, int arrow) {
		if (index < 0) {
			throw new InvalidArgumentException(String.format("index = %s", index));
		}
		if (index >= count) {
			throw new InvalidArgumentException(String.format("index = %s, count = %s", index, count));
		}

		// mode 1 is handled like mode 2
		if (arrow == 1) {
			arrow = 2;
		}

		int next;
		if (arrow == 2) {
			next = count - index;
		} else {
			next = index + 1;
		}

		return next;
	}

	public static int previousIndex(int index, int count) {
		return previousIndex(index, count, 2);
	}

	/**
	 * No bounds check is made here. Modes 1 and 2 mirror as in nextIndex; other modes step back,
	 * so index 3 gives 2.
	 */
	public static int previousIndex(int index, int count, int arrow) {
		// mode 1 is handled like mode 2
		if (arrow == 1) {
			arrow = 2;
		}

		int next;
		if (arrow == 2) {
			next = count - index;
		} else {
			next = index - 1;
		}

		return next;
	}

	/**
	 * Both ends go through nextIndex and either may throw. Min and max restore the order that
	 * mirroring reverses: 1..2 with count 5 becomes 3..4.
	 */
	public static IntRange wrapRange(IntRange range, int count, int arrow) {
		int n1 = nextIndex(range.start, count, arrow);
		int n2 = nextIndex(range.end, count, arrow);
		return new IntRange(Math.min(n1, n2), Math.max(n1, n2));
	}

}
