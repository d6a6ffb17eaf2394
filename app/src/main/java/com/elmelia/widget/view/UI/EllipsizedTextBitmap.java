/*
 * Draws a string into a fixed-size transparent bitmap as at most maxLines left-aligned black
 * lines. It wraps at spaces or punctuation and ends the last allowed line with "..." when text is
 * left over. The constructor scales the size and the 14-unit text size by display density, then
 * caches line height and ellipsis width in updatePaintMetrics. Each render call erases and redraws
 * the same bitmap, so a bitmap returned earlier is overwritten. Callers that change the paint
 * through getPaint should call updatePaintMetrics afterwards.
 */
package com.elmelia.widget.view.UI;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;

import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.widget.prefs.WidgetContext;

public class EllipsizedTextBitmap {
    private static final String ELLIPSIS = "...";
    private static final String BREAK_CHARS = " .,?!;:";
    private Bitmap bitmap;
    private int lineHeight;
    private TextPaint paint;
    private Canvas canvas;
    private int maxLines;
    float ellipsisWidth;
    float[] measuredWidths = new float[1];
    private CharSequence text;
    private float density;

    /**
     * Height comes before width here. Both are multiplied by density and truncated to int pixels,
     * so 100 at density 1.5 becomes 150.
     */
    public EllipsizedTextBitmap(int h, int w, int maxLines) {
        density = WidgetContext.context.getResources().getDisplayMetrics().density;
        w *= density;
        h *= density;
        Track.me("WidgetView", "Create bitmap %d x %d (density = %f)", w, h, density);
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        int s = (int) (14 * density);
        paint.setTextSize(s);
        paint.setTextAlign(Paint.Align.LEFT);

        updatePaintMetrics();

        canvas = new Canvas(bitmap);
        this.maxLines = maxLines;
    }

    public Bitmap render(String text) {
        int length = text.length();

        bitmap.eraseColor(Color.TRANSPARENT);
        if (length == 0) {
            return bitmap;
        }

        this.text = text.subSequence(0, length);

        int start = 0;
        int end;
        int lineNo = 0;
        while (length > 0) {
            // Because measureForwards is true, breakText returns how many characters from start
            // fit in the bitmap width. So end is a count relative to start, and drawLine and
            // findBreakPosition read it the same way.
            end = paint.breakText(this.text, start, start + length, true, bitmap.getWidth(), null);

            // lineNo is raised before the test. The ellipsis path runs only on the last allowed
            // line when the remaining text is wider than one line.
            if (++lineNo == maxLines && length > end) {
                drawEllipsizedLine(start, length, lineNo);
                break;
            } else {
                // Only an overflowing line is pulled back to a break character. For "hello world
                // again", if 13 characters fit, the scan finds the space at index 11, end becomes
                // 12, and the next line starts at "again".
                if (end < length) {
                    end = findBreakPosition(start, end);
                }
                drawLine(start, end, lineNo);

                length -= end;
                start += end;
            }
        }

        return bitmap;
    }

    /**
     * Leaves room for "..." and breaks inside the remaining width without looking for a word
     * boundary. breakText writes the drawn text's width into measuredWidths[0], which is where the
     * ellipsis is placed.
     */
    private void drawEllipsizedLine(int start, int length, int lineNo) {
        float remaining = bitmap.getWidth() - ellipsisWidth;
        int end = paint.breakText(text, start, start + length, true, remaining, measuredWidths);
        int y = drawLine(start, end, lineNo);
        canvas.drawText(ELLIPSIS, measuredWidths[0], y, paint);
    }

    private int drawLine(int start, int end, int lineNo) {
        int y = lineNo * lineHeight - 4;
        canvas.drawText(text, start, start + end, 0, y, paint);
        return y;
    }

    /**
     * Scans backwards from the last character that fits. It returns a count that includes the
     * break character, or the original count when no break character is found, so a long word is
     * cut mid-word.
     */
    private int findBreakPosition(int start, int end) {
        for (int i = start + end - 1; i >= start; i--) {
            if (BREAK_CHARS.indexOf(text.charAt(i)) != -1) {
                end = i - start + 1;
                break;
            }
        }

        return end;
    }

    public void updatePaintMetrics() {
        // ascent is negative, so this difference is the full line height, truncated to int.
        lineHeight = (int) (paint.descent() - paint.ascent());
        ellipsisWidth = paint.measureText(ELLIPSIS);
    }

    public TextPaint getPaint() {
        return paint;
    }
}
