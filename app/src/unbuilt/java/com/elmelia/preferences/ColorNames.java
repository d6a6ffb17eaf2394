/*
 * Maps a color int to its localized display name, covering null, zero and six pure Color
 * constants.
 */
package com.elmelia.preferences;

import android.graphics.Color;

import com.elmelia.Strings;

public class ColorNames {
    public static String colorName(Integer color) {
        String s;

        // The null test must come first: the later comparisons unbox color and would throw on
        // null. Zero, the fully transparent value, is also named as none.
        if (color == null || color == 0) {
            s = Strings.colorNone();
        } else if (color == Color.RED) {
            s = Strings.colorRed();
        } else if (color == Color.YELLOW) {
            s = Strings.colorYellow();
        } else if (color == Color.GREEN) {
            s = Strings.colorGreen();
        } else if (color == Color.BLUE) {
            s = Strings.colorBlue();
        } else if (color == Color.MAGENTA) {
            s = Strings.colorMagenta();
        } else if (color == Color.CYAN) {
            s = Strings.colorCyan();
        } else {
            // Any other value, Color.BLACK or Color.WHITE included, throws instead of returning a
            // fallback name.
            throw new RuntimeException("Unknown color: " + color);
        }

        return s;
    }
}
