/*
 * Finds the byte offsets where mbox separator lines begin. It reads the stream one byte at a time
 * and matches MboxWriter.FROM_PREFIX only at the very start of the stream or right after a CR or
 * LF. The offsets come out in increasing order and feed MboxScanner's message slicing.
 */
package com.elmelia.mbox.format;

import com.jalnetor.commons.utils.CollectionUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class FromLineIndexer {
    public static List<Integer> indexFromLines(InputStream in) throws IOException {
        List<Integer> list = CollectionUtils.newList();

        final byte[] fromLine = MboxWriter.FROM_PREFIX.getBytes();
        int fromOffset = 0;

        // True when the previous byte was a CR or LF, so a match may start at the current byte.
        boolean emptyLine = false;

        int offset = 0;
        while (true) {
            int b = in.read();

            if (b == -1)
                break;

            if (b == '\r' || b == '\n') {
                emptyLine = true;
                // A partial "From" at the end of a line must not carry over to the next line.
                fromOffset = 0;
            } else {
                // No rewind is needed on a mismatch: a match can only begin at a line start, and a
                // byte that breaks a partial match never follows a line break.
                if (b == fromLine[fromOffset]) {
                    if (fromOffset == 0) {
                        // Check if we are after new line.
                        if (emptyLine || offset == 0) {
                            fromOffset++;
                        } else {
                            fromOffset = 0;
                        }
                    } else {
                        fromOffset++;
                    }

                    if (fromOffset == fromLine.length) {
                        // The match ends at this byte, so the line started prefix length minus one
                        // bytes earlier; e.g. for a 5-byte prefix ending at offset 6 the recorded
                        // start is 2.
                        list.add(offset - fromLine.length + 1);
                        fromOffset = 0;
                    }
                } else {
                    fromOffset = 0;
                }

                emptyLine = false;
            }

            offset++;
        }

        return list;
    }
}
