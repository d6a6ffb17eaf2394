/*
 * Draws a string into a fixed-size transparent bitmap, wrapping it over up to maxLines lines. When
 * text is left over, the last line ends with an ellipsis. The constructor scales width, height and
 * a 14-unit text size by the display density, then caches the line height and ellipsis width.
 * updateMetrics must be called again after changing the paint returned by getPaint. render clears
 * and returns the same bitmap on every call, so a later call overwrites an earlier result.
 */
package com.elmelia.widget.view.UI;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;

import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.widget.c.WidgetContext;

/**
 * Renders multiline text into a bitmap, one line at a time.
 */
public class TextBitmapRenderer {

    private Bitmap bitmap;

    /**
     * Height comes before width here. Both are scaled and truncated to int, so width 100 at
     * density 1.5 becomes 150 pixels.
     */
    public TextBitmapRenderer(int height, int width, int maxLines) {
        width *= density;
        height *= density;

        Track.me("WidgetView", "Create bitmap %d x %d (density = %f)", width, height, density);

        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setTextSize((int) (14 * density));
        paint.setTextAlign(Paint.Align.LEFT);

        updateMetrics();

        canvas = new Canvas(bitmap);
        this.maxLines = maxLines;
    }

    private static final String BREAK_CHARS = " .,?!;:";
    private static final String ELLIPSIS = "...";

    private CharSequence text;
    /**
     * One-element array that breakText fills with the pixel width of the measured prefix;
     * drawEllipsizedLine uses it as the ellipsis x position.
     */
    float[] measuredWidth = new float[1];
    float ellipsisWidth;

    private TextPaint paint;
    private int lineHeight;
    private Canvas canvas;
    private int maxLines;

    /**
     * Field initializers run before the constructor body, so density is already set when the
     * constructor scales by it.
     */
    private float density = WidgetContext.context.getResources().getDisplayMetrics().density;

    public Bitmap render(String text) {
        final int length = text.length();

        bitmap.eraseColor(0);

        if (length == 0) {
            return bitmap;
        }

        this.text = text.subSequence(0, length);

        int lineIndex = 0;
        int start = 0;
        boolean breakBefore = true;
        int remaining = length; // remaining characters
        while (remaining > 0) {
            // Returns how many characters from start fit in the bitmap width.
            int measured = paint.breakText(this.text, start, start + remaining, breakBefore, bitmap.getWidth(), null);
            lineIndex++;
            // On the last allowed line with text still left over, the line is redrawn with an
            // ellipsis and wrapping stops.
            if (lineIndex == maxLines && remaining > measured) {
                drawEllipsizedLine(start, remaining, lineIndex);
                break;
            }

            // Only a line that does not reach the end of the text is cut back to a word boundary.
            if (measured < remaining) {
                measured = trimToWordBoundary(start, measured);
            }

            drawLine(start, measured, lineIndex);
            remaining -= measured;
            start += measured;
        }
        return bitmap;
    }

    private void drawEllipsizedLine(int start, int remaining, int lineIndex) {
        int measured;
        // The available width is reduced by the ellipsis width, so the ellipsis still fits to the
        // right of the text.
        measured = paint.breakText(this.text, start, start + remaining, true, bitmap.getWidth() - ellipsisWidth,
                measuredWidth);

        final int baseline = drawLine(start, measured, lineIndex);

        canvas.drawText(ELLIPSIS, measuredWidth[0], baseline, paint);
    }

    private int drawLine(int start, int measured, int lineIndex) {
        int baseline = lineHeight * lineIndex - 4;
        canvas.drawText(this.text, start, start + measured, 0, baseline, paint);
        return baseline;
    }

    /**
     * Scans backward for the last break character and cuts just after it. For "hello world" with 8
     * characters fitting, the space at offset 5 gives 6, so "hello " is drawn and "world" moves to
     * the next line. With no break character the word is split where it ran out of room.
     */
    private int trimToWordBoundary(int start, int measured) {
        for (int pos = start + measured - 1; pos >= start; pos--) {
            if (BREAK_CHARS.indexOf(this.text.charAt(pos)) != -1) {
                measured = pos - start + 1;
                break;
            }
        }
        return measured;
    }

    public void updateMetrics() {
        lineHeight = (int) (paint.descent() - paint.ascent());
        ellipsisWidth = paint.measureText(ELLIPSIS);
    }

    public TextPaint getPaint() {
        return paint;
    }

}
