package com.elmelia;

import android.graphics.Canvas;

/**
 * Draws onto the canvas it is given.
 */
public interface CanvasDrawer {
	void onDraw(Canvas canvas);
}
