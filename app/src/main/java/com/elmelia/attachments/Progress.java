/*
 * Transfer progress, held either as a byte count or as an unknown flag.
 */
package com.elmelia.attachments;

public class Progress {
    public long bytes;
    public boolean unknown;

    public Progress() {
    }

    public Progress(long bytes) {
        this.bytes = bytes;
    }

    public Progress(boolean unknown) {
        this.unknown = unknown;
    }

    public int percentOf(int size) {
        // Example: 500 of size 1000 gives 50, and 1000 of 1000 gives 99; only unknown or size 0
        // gives 100.
        return unknown || size == 0 ? 100 : (int) Math.min(99L, bytes * 100L / size);
    }
}
