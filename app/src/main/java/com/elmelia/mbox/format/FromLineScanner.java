/*
 * Returns the byte offsets where "From " begins, either at offset 0 or right after a CR or LF,
 * reading the stream once to its end. For "x\nFrom a\nFrom b" the result is [2, 9].
 */
package com.elmelia.mbox.format;

import static com.jalnetor.commons.utils.CommonHelpers.newArrayList;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class FromLineScanner {
	public static List<Integer> scanFromOffsets(InputStream in) throws IOException {
		List<Integer> positions = newArrayList();

		byte[] fromMarker = "From ".getBytes();
		int currentByteIndex = 0;
		int matchedFromChars = 0;
		boolean isPrevByteEndOfLine = false;

		while (true) {
			int read = in.read();
			if (read == -1) {
				break;
			}
			byte b = (byte) read;
			if ((b == '\r') || (b == '\n')) {
				isPrevByteEndOfLine = true;
				// A partial "From" at the end of a line must not carry over to the next line.
				matchedFromChars = 0;
			} else {
				if (b == fromMarker[matchedFromChars]) {
					if (matchedFromChars == 0) {
						// An 'F' that is neither the first byte nor right after a line break
						// cannot start a marker, so the match stays at zero.
						if (!isPrevByteEndOfLine && currentByteIndex != 0) {
							matchedFromChars = 0;
						} else {
							matchedFromChars++;
						}
					} else {
						matchedFromChars++;
					}
					if (matchedFromChars == fromMarker.length) {
						// The marker ends at the current byte, so its start is four bytes earlier:
						// a space at index 6 gives offset 2.
						positions.add(currentByteIndex - fromMarker.length + 1);
						matchedFromChars = 0;
					}
				} else {
					matchedFromChars = 0;
				}

				isPrevByteEndOfLine = false;
			}
			currentByteIndex++;
		}
		return positions;
	}
}
