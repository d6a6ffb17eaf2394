package com.elmelia;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.shapes.Shape;

/**
 * Fills a circle of the given radius in the given color, centred on the shape's bounds.
 */
public class CircleShape extends Shape {
	private int color;
	private int radius;

	public CircleShape(int color, int radius) {
		this.color = color;
		this.radius = radius;
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint2.setColor(color);
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, paint2);
	}
}
