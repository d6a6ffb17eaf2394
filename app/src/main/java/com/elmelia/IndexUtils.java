/*
 * Converts zero-based indexes to one-based positions, counted from the start or, in mode two, from
 * the end, and converts them back.
 */
package com.elmelia;

import com.elmelia.exceptions.InvalidArgumentException;

public class IndexUtils {
	public static int flipIndex(int index, int count) {
		return flipIndex(index, count, StateConstants.modeTwo);
	}

	/**
	 * Rejects any index outside 0..count-1. Mode two counts from the end: with count 5, index 0
	 * gives 5 and index 4 gives 1. Other modes give index + 1, so the result always lies in
	 * 1..count.
	 */
	public static int flipIndex(int index, int count, int sortMode) {
		if (index < 0)
			throw new InvalidArgumentException(String.format("index = %s", index));
		if (index >= count)
			throw new InvalidArgumentException(String.format("index = %s, count = %s", index, count));

		// mode one is handled like mode two
		if (sortMode == StateConstants.modeOne)
			sortMode = StateConstants.modeTwo;

		if (sortMode == StateConstants.modeTwo) {
			return count - index;
		}

		return index + 1;
	}

	/**
	 * Both ends are flipped and then reordered so that start stays the smaller. Range 1..3 with
	 * count 10 in mode two flips to 9 and 7 and is returned as 7..9.
	 */
	public static IntRange flipRange(IntRange range, int count, int sortMode) {
		int newRangeStart = IndexUtils.flipIndex(range.start, count, sortMode);
		int newRangeEnd = IndexUtils.flipIndex(range.end, count, sortMode);

		return new IntRange(Math.min(newRangeStart, newRangeEnd), Math.max(newRangeStart, newRangeEnd));
	}

	public static int stepBack(int anchor, int count) {
		return stepBack(anchor, count, StateConstants.modeTwo);
	}

	/**
	 * Inverts flipIndex and checks no range. With count 5, index 1 flips to 4 in mode two, and 5 -
	 * 4 gives back 1. In other modes, position 2 gives 1.
	 */
	public static int stepBack(int anchor, int count, int sortMode) {
		// mode one is handled like mode two
		if (sortMode == StateConstants.modeOne)
			sortMode = StateConstants.modeTwo;

		if (sortMode == StateConstants.modeTwo) {
			return count - anchor;
		}

		return anchor - 1;
	}
}
