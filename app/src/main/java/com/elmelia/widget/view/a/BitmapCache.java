/*
 * Hands out solid-colour bitmaps of the given width and 50 pixels high, keeping one per colour in
 * a list that is searched linearly and never shrinks. Callers share the returned bitmap, so
 * drawing on it changes it for every later request of that colour.
 */
package com.elmelia.widget.view.a;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class BitmapCache {

    private int width;

    private ArrayList<CachedBitmap> entries = new ArrayList<CachedBitmap>();

    public BitmapCache(int width) {
        this.width = width;
    }

    public Bitmap getBitmap(int color) {
        for (CachedBitmap e : entries) {
            if (e.color == color) {
                return e.bitmap;
            }
        }
        return createBitmap(color);
    }

    private Bitmap createBitmap(int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, 50, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        CachedBitmap cacheEntry = new CachedBitmap(color, bitmap);
        entries.add(cacheEntry);
        return bitmap;
    }
}
