package com.elmelia.swipe;

/**
 * Receives the vertical slides of SlideHandler.
 */
public interface IScrollEvent2 {
	void onScroll(ScrollEvent e);
}
