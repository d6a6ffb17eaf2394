package com.elmelia.swipe;

/**
 * Receives the horizontal drags of TonDragHandler.
 */
public interface IDragEvent2 {
	void onDragStart(DragEvent e);

	void onMove(DragEvent e);

	void onDragEnd(DragEvent e);
}
