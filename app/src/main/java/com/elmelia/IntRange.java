/*
 * A non-negative, ordered integer range whose length is end minus start; for example, 2 to 5 gives
 * 3.
 */
package com.elmelia;

import com.elmelia.exceptions.InvalidArgumentException;

public class IntRange {
    public int start;
    public int end;

    /**
     * Leaves start and end at 0 without validation.
     */
    public IntRange() {
    }

    public IntRange(int start, int end) {
        if (start > end || start < 0 || end < 0) {
            throw new InvalidArgumentException(String.format("Invalid args (start = %s, end = %s)", start, end));
        }

        this.start = start;
        this.end = end;
    }

    public int length() {
        return end - start;
    }

}
