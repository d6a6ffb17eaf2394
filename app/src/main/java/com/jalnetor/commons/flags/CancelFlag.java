/*
 * Resettable cancel flag; volatile, so cancel() on one thread is seen by isBreak() on another.
 */
package com.jalnetor.commons.flags;

import com.jalnetor.pub.commons.flags.BreakFlag;

public class CancelFlag implements BreakFlag {
	private volatile boolean cancelled;

	@Override
	public boolean isBreak() {
		return cancelled;
	}

	public void cancel() {
		cancelled = true;
	}

	public void reset() {
		cancelled = false;
	}
}
