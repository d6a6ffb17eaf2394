/*
 * Computes 50-wide ranges: 123 gives 100 to 150, while length 120 and page 5 give 1 to 20.
 */
package com.elmelia.second;

public class PageRange {
	public int start;
	public int end;

	public PageRange(int currentMessageNumber) {
		start = currentMessageNumber / 50 * 50;
		end = (currentMessageNumber / 50 + 1) * 50;
	}

	public PageRange(int len, int pageNumber) {
		end = len - (len - pageNumber) / 50 * 50;
		start = Math.max(1, end - 50 + 1);
	}
}
