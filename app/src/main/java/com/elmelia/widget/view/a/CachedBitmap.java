/*
 * Pairs a colour with the bitmap BitmapCache filled with it, as one lookup entry.
 */
package com.elmelia.widget.view.a;

import android.graphics.Bitmap;

public class CachedBitmap {

    public int color;
    public Bitmap bitmap;

    public CachedBitmap(int color, Bitmap bitmap) {
        this.color = color;
        this.bitmap = bitmap;
    }
}
