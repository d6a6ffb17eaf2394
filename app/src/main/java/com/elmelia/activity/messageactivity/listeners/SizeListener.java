/*
 * Callback that receives a new width and height as ints.
 */
package com.elmelia.activity.messageactivity.listeners;

public interface SizeListener {
	void onSizeChanged(int width, int height);
}
