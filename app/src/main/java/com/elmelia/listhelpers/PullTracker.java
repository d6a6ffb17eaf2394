package com.elmelia.listhelpers;

/**
 * Remembers whether the user has pulled (or swiped) the message list since it was shown; the list
 * adapter shows an ad row only after that.
 */
public class PullTracker {
	private boolean pulled;

	public void markPulled() {
		pulled = true;
	}

	public boolean isPulled() {
		return pulled;
	}
}
