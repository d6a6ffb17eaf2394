/*
 * Start index and length of one matched term, used to place highlight spans.
 */
package com.elmelia.search;

class MatchRange {

	public int start;
	public int length;

	public MatchRange(int start, int length) {
		this.start = start;
		this.length = length;
	}

}
