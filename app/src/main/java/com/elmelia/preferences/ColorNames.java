/*
 * Maps each supported colour integer to its localized label, with null and 0 both meaning no
 * colour, and rejects every other value.
 */
package com.elmelia.preferences;

import android.graphics.Color;

import com.elmelia.Strings;

public class ColorNames {

    public static String getColorName(Integer color) {
        String name;

        // The null check has to come first: each later comparison unboxes color, and a null there
        // would throw NullPointerException.
        if (color == null || color == 0) {
            name = Strings.colorNone();
        } else if (color == Color.RED) {
            name = Strings.colorRed();
        } else if (color == Color.YELLOW) {
            name = Strings.colorYellow();
        } else if (color == Color.GREEN) {
            name = Strings.colorGreen();
        } else if (color == Color.BLUE) {
            name = Strings.colorBlue();
        } else if (color == Color.MAGENTA) {
            name = Strings.colorMagenta();
        } else if (color == Color.CYAN) {
            name = Strings.colorCyan();
        } else if (color == 16750592) {
            name = Strings.colorOrange();
        } else {
            // Any colour outside the fixed set fails loudly here rather than getting a fallback
            // label.
            throw new RuntimeException("Unknown color: " + color);
        }

        return name;
    }

}
