/*
 * Byte count or indeterminate flag for a transfer, with a percentage helper.
 */
package com.elmelia.attachments2;

public class Progress {
    public long bytes;
    public boolean indeterminate;

    public Progress() {
    }

    public Progress(long bytes) {
        this.bytes = bytes;
    }

    public Progress(boolean indeterminate) {
        this.indeterminate = indeterminate;
    }

    public int getPercent(int total) {
        // Indeterminate progress or a zero total reports 100, which also avoids dividing by zero.
        if (indeterminate || total == 0) return 100;
        // Capped at 99 so that only the early return shows 100. For example, 512 of 1024 gives 50,
        // and 1024 of 1024 gives 99.
        return (int) Math.min(99, (100L * bytes) / total);
    }
}
