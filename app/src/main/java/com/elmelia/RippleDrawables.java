/*
 * Creates a RippleDrawable from a color list, content and mask; that class exists only from
 * Android API 21.
 */
package com.elmelia;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;

public class RippleDrawables {

    public static Drawable createRippleDrawable(ColorStateList colorStateList, Drawable content, Drawable mask) {
        return new RippleDrawable(colorStateList, content, mask);
    }
}
