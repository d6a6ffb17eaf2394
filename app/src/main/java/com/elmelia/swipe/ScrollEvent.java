package com.elmelia.swipe;

/**
 * A vertical slide over the row icons, in screen coordinates: x where it started, the span from
 * startY to endY, and whether the finger was lifted.
 */
public class ScrollEvent {
	public int x;
	public float startY;
	public float endY;
	public boolean ended;

	public ScrollEvent(int x, float startY, float endY, boolean ended) {
		this.x = x;
		this.startY = startY;
		this.endY = endY;
		this.ended = ended;
	}

	public boolean isDownward() {
		return endY >= startY;
	}
}
