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
	 * Towards the right, where the row's actions tray opens when the list is not reversed (the
	 * manager keeps the open row's offset positive then).
	 */
	public boolean isForward() {
		return currentX > startX;
	}

	public boolean isBackward() {
		return currentX < startX;
	}
}
