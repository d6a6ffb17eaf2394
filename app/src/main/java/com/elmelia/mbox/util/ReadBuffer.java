/*
 * Keeps a fixed-size window over an input stream. fill appends bytes after the filled ones.
 * discard drops bytes from the front, shifts the rest down and adds them to discarded, so
 * buffer[0] sits at stream offset discarded.
 */
package com.elmelia.mbox.util;

import java.io.IOException;
import java.io.InputStream;

public class ReadBuffer {
    public int capacity;
    public byte[] buffer;

    // how many starting bytes were discarded
    public int discarded;

    // how many bytes are from input stream
    public int filled;

    private InputStream input;

    public ReadBuffer(int capacity, InputStream input) {
        this.capacity = capacity;
        buffer = new byte[capacity];
        this.input = input;
        this.filled = 0;
    }

    public void discard(int size) throws IOException {
        if (filled < capacity) {
            System.nanoTime();
        }

        // size is clamped to filled; e.g. capacity 8, filled 6, discard(4) copies buffer[4..7] to
        // buffer[0..3], leaving filled at 2 and raising discarded by 4.
        int skipSize = Math.min(filled, size);

        int remainingSize = capacity - skipSize;

        for (int i = 0; i < remainingSize; i++) {
            buffer[i] = buffer[capacity - remainingSize + i];
        }

        this.discarded += skipSize;
        this.filled -= skipSize;

        if (filled < 0) {
            System.nanoTime();
        }
    }

    public int fill() throws IOException {
        // Returns 0 when the buffer is full and -1 at end of stream, leaving filled unchanged; a
        // read may return fewer bytes than there is room for.
        int bytesRequested = capacity - filled;

        int bytesRead;

        if (bytesRequested <= 0)
            bytesRead = 0;
        else {
            try {
                bytesRead = input.read(buffer, filled, bytesRequested);
            } catch (IndexOutOfBoundsException e) {
                // byte[] length doesn't match required capacity.
                throw e;
            }
            if (bytesRead != -1)
                filled += bytesRead;
        }

        return bytesRead;
    }
}
