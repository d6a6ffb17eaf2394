package com.elmelia.spam;

public class ReceivedHeaderParser {
	/**
	 * Returns the first run of digits and dots after the first "from " that has three dots and a
	 * digit after the last one. Otherwise returns null. header must not be null.
	 */
	public static String extractHost(String header) {
		int len = header.length();

		int i = header.indexOf("from ");
		if (i == -1) {
			return null;
		}

		int j = -1;

		boolean digitFound = false;
		boolean dotFound = false;
		int dotsFound = 0;
		// scans for a run of digits and dots with three dots and a digit after the last one
		while (true) {
			if (i >= len) {
				i = -1;
				break;
			}
			char c = header.charAt(i);
			boolean digitChar = Character.isDigit(c);
			boolean dotChar = c == '.';
			if (!(digitChar || dotChar)) {
				if (j != -1) {
					if (dotsFound == 3) {
						if (dotFound) {
							break;
						}
					}

					dotFound = false;
					dotsFound = 0;
					j = -1;
				}
			} else {
				if (j == -1) {
					j = i;
				}

				if (dotChar) {
					// A dot with no digit since the previous dot or the start drops this run, and
					// the scan goes on.
					if (!digitFound) {
						dotFound = false;
						dotsFound = 0;
						j = -1;
						i++;
						continue;
					}
					dotFound = false;
					dotsFound++;
					digitFound = false;
				} else if (dotsFound != 0) {
					digitFound = true;
					dotFound = true;
				} else {
					digitFound = true;
				}
			}

			i++;
		}

		// Accepts a match that runs to the end of the header.
		if (i == -1 && dotsFound == 3 && dotFound) {
			i = header.length();
		}

		if (i != -1) {
			return header.substring(j, i);
		}
		return null;
	}
}
