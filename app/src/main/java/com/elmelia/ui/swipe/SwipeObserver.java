package com.elmelia.ui.swipe;

/**
 * Told when swiping on a list is turned on or off.
 */
public abstract class SwipeObserver {

	protected abstract void onSwipeChanged(boolean isSwipe);
}
