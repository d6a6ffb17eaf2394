/*
 * Range of ints from start to end, with length end minus start, e.g. (2, 5) gives 3.
 */
package com.elmelia;

import com.elmelia.exceptions.InvalidArgumentException;

public class IntRange {
	public int start;
	public int end;
	
	public IntRange(int start, int end) {
		// Only this constructor checks bounds; the no-argument one leaves both at 0 and the public
		// fields accept any value.
		if (start > end || start < 0 || end < 0) {
			throw new InvalidArgumentException(String.format( "Invalid args (start = %s, end = %s)", start, end) );
		}
		this.start = start;
		this.end = end;
	}
	
	public IntRange() {
	}
	
	public int length() {
		return end-start;
	}

}
