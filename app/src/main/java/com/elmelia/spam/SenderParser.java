/*
 * Scans text for a dotted numeric address after the first "from " and returns it as a substring,
 * tracking digit and dot state per run while walking characters.
 */
package com.elmelia.spam;

public class SenderParser {
	/**
	 * Returns the first dotted address with three dots that follows "from ", or null.
	 */
	public static String extractSender(String sender) {
		int length = sender.length();

		// atLeastOneDotFound is set by each digit and cleared by each dot, so it means a digit
		// directly precedes; atLeastOneDigitFound means a digit has followed the latest dot.
		int atLeastOneDotFound = 0;
		int atLeastOneDigitFound = 0;
		int dotsCount = 0;

		// Scanning starts at the "f" of the match; a null sender throws NullPointerException on
		// length above.
		int index = sender.indexOf("from ");
		if (index == -1) {
			return null;
		}

		int start = -1;
		int end = -1;

		while (index < length) {
			char c = sender.charAt(index);
			boolean wasDigi = isDigit(c);
			boolean wasDot = isDot(c);

			if (wasDigi || wasDot) {
				if (start == -1) {
					start = index;
				}

				if (wasDot) {
					// A dot without a digit right before it drops this run, and the scan goes on.
					if (atLeastOneDotFound == 0) {
						atLeastOneDigitFound = 0;
						dotsCount = 0;
						start = -1;
						index++;
						continue;
					}

					atLeastOneDigitFound = 0;
					dotsCount++;
					atLeastOneDotFound = 0;
				} else {
					if (dotsCount == 0) {
						atLeastOneDotFound = 1;
					} else {
						atLeastOneDotFound = 1;
						atLeastOneDigitFound = 1;
					}
				}
			} else {
				if (start != -1) {
					if (dotsCount == 3 && atLeastOneDigitFound != 0) {
						end = index;
						break;
					}

					atLeastOneDigitFound = 0;
					dotsCount = 0;
					start = -1;
				}
			}

			index++;
		}

		if (end == -1) {
			if (dotsCount == 3 && atLeastOneDigitFound != 0) {
				end = sender.length();
			}
		}

		if (end != -1) {
			String item = sender.substring(start, end);

			return item;
		}

		return null;
	}

	private static boolean isDot(char c) {
		return c == '.';
	}

	private static boolean isDigit(char c) {
		return Character.isDigit(c);
	}
}
