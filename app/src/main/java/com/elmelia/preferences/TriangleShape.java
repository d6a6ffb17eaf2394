/*
 * Shape that fills an upward-pointing triangle, in the color given to the constructor, across the
 * canvas clip bounds. It draws with its own paint and ignores the paint argument.
 */
package com.elmelia.preferences;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.shapes.Shape;

public class TriangleShape extends Shape {
	private int color;

	public TriangleShape(int color) {
		this.color = color;
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		Rect rect = canvas.getClipBounds();
		int w = rect.width();
		int h = rect.height();

		Path path = new Path();
		// The path runs bottom-left, top-centre, bottom-right and back. For 40 by 20 bounds the
		// apex is at (20, 0).
		path.moveTo(0, h);
		path.lineTo(w / 2, 0);
		path.lineTo(w, h);
		path.lineTo(0, h);

		canvas.clipPath(path);

		Paint paint2 = new Paint();
		paint2.setColor(color);
		canvas.drawPath(path, paint2);
	}

}
