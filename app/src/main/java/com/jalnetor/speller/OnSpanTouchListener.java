/*
 * Callback receiving the view, the touched SuggestionSpan2 and its MotionEvent.
 */
package com.jalnetor.speller;

import android.view.MotionEvent;
import android.view.View;

public interface OnSpanTouchListener {
	void onSpanTouch(View widget, SuggestionSpan2 span, MotionEvent event);
}
