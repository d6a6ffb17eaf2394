package com.elmelia.swipe.obsolete;

import android.view.MotionEvent;

/**
 * One gesture of a swipe layout. Returns a Boolean: true claims or keeps the gesture; null or
 * false declines it.
 */
public interface TouchHandler {
	Object handle(MotionEvent event);
}
