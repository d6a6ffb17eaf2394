/*
 * Hands out solid-colour bitmaps that are size pixels wide and 50 high. The first request for a
 * colour creates and stores its bitmap, and later requests return that same instance. Lookup is a
 * linear scan, and entries are never removed, so the list grows by one for each distinct colour.
 */
package com.elmelia.widget.view.cache;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class BitmapCache {
    private ArrayList<BitmapCacheEntry> entries = new ArrayList<BitmapCacheEntry>();
    private int size;

    public BitmapCache(int size) {
        this.size = size;
    }

    public Bitmap getBitmapForColor(int color) {
        for (BitmapCacheEntry cacheEntry : entries) {
            if (cacheEntry.color == color) {
                return cacheEntry.bitmap;
            }
        }

        return createBitmap(color);
    }

    private Bitmap createBitmap(int color) {
        Bitmap bitmap = Bitmap.createBitmap(size, 50, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        BitmapCacheEntry entry = new BitmapCacheEntry(color, bitmap);
        entries.add(entry);

        return bitmap;
    }
}
