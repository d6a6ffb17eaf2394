/*
 * Callback receiving a new width and height as two ints.
 */
package com.elmelia.activity.messageactivity.events;

public interface OnSizeChangedListener {
	public void onSizeChanged(int width, int height);
}
