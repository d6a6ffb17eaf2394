package com.elmelia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.elmelia.swipe.obsolete.InterceptTouchListener;

/**
 * The messages list's touch container: a listener set with setOnInterceptTouchListener decides
 * whether a touch goes to the rows or to the container's own touch listener (the swipe).
 */
public class MyLinearLayout extends LinearLayout {
	private InterceptTouchListener interceptTouchListener;

	public MyLinearLayout(Context context) {
		super(context);
	}

	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnInterceptTouchListener(InterceptTouchListener listener) {
		interceptTouchListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (interceptTouchListener != null && interceptTouchListener.onIntercept(event)) {
			return true;
		}
		return super.onInterceptTouchEvent(event);
	}
}
