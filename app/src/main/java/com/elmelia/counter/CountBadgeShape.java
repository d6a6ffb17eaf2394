/*
 * Draws a count badge in the bottom-right corner of the shape: a filled rounded rectangle sized to
 * the text bounds plus 10 pixels each way, with the text drawn over it. draw styles the badge with
 * its own Paint, built from the constructor's colors and text size.
 */
package com.elmelia.counter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.shapes.Shape;

import com.jalnetor.commons.utils.MetricsUtils;

public class CountBadgeShape extends Shape {

    private String text;
    private int textColor;
    private int backgroundColor;
    private int textSize;

    public CountBadgeShape(String text, int textColor, int backgroundColor, int textSize) {
        this.text = text;
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.textSize = textSize;
    }

    /**
     * The left edge is the horizontal center minus half the text width, and the baseline is the
     * vertical center plus half the text height.
     */
    private static void drawCenteredText(Canvas canvas, Paint paint, RectF rect, Rect textRect, String text) {
        canvas.drawText(text, rect.left + rect.width() / 2 - (textRect.width() / 2.0F),
                rect.top + rect.height() / 2 + textRect.height() / 2.0F
                , paint);
    }

    @Override
    public void draw(Canvas canvas, Paint biggestPaint) {
        int canvasWidth = (int) getWidth();
        int canvasHeight = (int) getHeight();

        Paint paint = new Paint();
        // A text size of 0 keeps the Paint's default size.
        if (textSize != 0)
            paint.setTextSize(textSize);

        Rect textRect = MetricsUtils.getTextBounds(text, paint);
        Rect largestTextRect = new Rect(textRect);
        largestTextRect.right += 10;
        largestTextRect.bottom += 10;
        // Example: a 100x50 shape with 20x12 text bounds gives a 30x22 box from (70,28) to
        // (100,50), with the text drawn at x 75 on baseline 45.
        RectF rect = new RectF(canvasWidth - largestTextRect.width(), canvasHeight - largestTextRect.height(), canvasWidth, canvasHeight);

        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        paint.setAntiAlias(true);
        canvas.drawRoundRect(rect, 3, 3, paint);

        // Draw text
        paint.setColor(textColor);
        paint.setStyle(Paint.Style.FILL);

        drawCenteredText(canvas, paint, rect, textRect, text);
    }
}
