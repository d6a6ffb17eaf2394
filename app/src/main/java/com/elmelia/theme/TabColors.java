/*
 * Holds tab colors in mutable static fields and applies them to a TabPageIndicator.
 * applyColorScheme overwrites all three colors from a fixed preset. ThemeStyles.loadColors
 * overwrites them with the stored custom colors when a custom primary is set. Whichever of these
 * the caller uses must run before styleTabIndicator, so the indicator takes the current values.
 */
package com.elmelia.theme;

import android.graphics.drawable.Drawable;

import com.elmelia.AvatarDrawables;
import com.jalnetor.pgp.UnexpectedException;
import com.viewpagerindicator.TabPageIndicator;
import com.viewpagerindicator.TabBackgroundFactory;

public class TabColors {

    /**
     * These defaults equal preset 1 of applyColorScheme.
     */
    public static int defaultTabColor = 0xFFF0F0F0;
    public static int tabTextColor = 0xFF35738A;
    public static int tabIndicatorColor = 0xFF275668;
    /**
     * This is copied once when the class loads. A later change to tabIndicatorColor does not reach
     * it unless this field is assigned again, as every branch below does.
     */
    public static int tabUnderlineColor = tabIndicatorColor;

    public static void styleTabIndicator(TabPageIndicator indicator) {
        // The background drawable reads tabTextColor each time newDrawable() is called, not when
        // this method runs.
        indicator.setTabBackground(new TabBackgroundFactory() {
            @Override
            public Drawable newDrawable() {
                return AvatarDrawables.pressableBarDrawable(tabTextColor);
            }
        });
        // The text color is read once, here, unlike the background color, which is read each time
        // a background is made.
        indicator.setTabTextColor(tabTextColor);
    }

    /**
     * Codes 1 to 8 each select a preset, and only code 3 uses style. applyColorScheme(false, 3)
     * sets text 0xFF777777, indicator 0xFF141414 and underline 0xFF555555. With style true, code 3
     * sets text 0xFF333333 and an underline equal to the indicator.
     */
    public static void applyColorScheme(boolean style, int color) {
        if (color == 1) {
            tabTextColor = 0xFF35738A;
            tabIndicatorColor = 0xFF275668;
            tabUnderlineColor = tabIndicatorColor;
        } else if (color == 2) {
            tabTextColor = 0xFF599447;
            tabIndicatorColor = 0xFF426E35;
            tabUnderlineColor = tabIndicatorColor;
        } else if (color == 3) {
            tabTextColor = style ? 0xFF333333 : 0xFF777777;
            tabIndicatorColor = 0xFF141414;
            tabUnderlineColor = style ? tabIndicatorColor : 0xFF555555;
        } else if (color == 4) {
            tabTextColor = 0xFFC84B6E;
            tabIndicatorColor = 0xFFA9425F;
            tabUnderlineColor = tabIndicatorColor;
        } else if (color == 5) {
            tabTextColor = 0xFF6C2570;
            tabIndicatorColor = 0xFF400F43;
            tabUnderlineColor = tabIndicatorColor;
        } else if (color == 6) {
            tabTextColor = 0xFF952A2A;
            tabIndicatorColor = 0xFF762424;
            tabUnderlineColor = tabIndicatorColor;
        } else if (color == 7) {
            tabTextColor = 0xFFAFA72E;
            tabIndicatorColor = 0xFF908925;
            tabUnderlineColor = tabIndicatorColor;
        } else if (color == 8) {
            tabTextColor = 0xFF737373;
            tabIndicatorColor = 0xFF737373;
            tabUnderlineColor = 0xFF737373;
        } else {
            // Any other code, such as 0 or 9, throws UnexpectedException before any field is
            // changed.
            throw new UnexpectedException(color);
        }
    }

}
