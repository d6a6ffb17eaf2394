package com.elmelia.swipe;

/**
 * A horizontal drag over a row, in screen coordinates.
 */
public class DragEvent {
	public float startX;
	public float startY;
	public float currentX;

	public DragEvent(float startX, float startY, float currentX) {
		this.startX = startX;
		this.startY = startY;
		this.currentX = currentX;
	}

	/**
	 * Towards the left, where the tray opens when the list is not reversed.
	 */
	public boolean isForward() {
		return currentX < startX;
	}

	public boolean isBackward() {
		return currentX > startX;
	}
}
