package com.elmelia.swipe.obsolete;

import android.view.MotionEvent;

/**
 * Asked by MyLinearLayout before its children see a touch event; true takes the gesture from them.
 */
public interface InterceptTouchListener {
	boolean onIntercept(MotionEvent event);
}
