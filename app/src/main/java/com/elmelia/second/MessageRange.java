/*
 * Builds windows of 50 message numbers: count 120 and index 30 give end 70 and start 21, start
 * never below 1; index 75 alone gives 50 to 100.
 */
package com.elmelia.second;

public class MessageRange {
	public int start;
	public int end;

	public MessageRange(int count, int index) {
		end = count - (count - index) / 50 * 50;
		start = Math.max(1, end - 50 + 1);
	}

	public MessageRange(int index) {
		start = index / 50 * 50;
		end = (index / 50 + 1) * 50;
	}
}
