/*
 * Turns LinearLayout orientation, Gravity and layout size values into readable names for the view
 * dump, falling back to the number itself when no name matches.
 */
package com.jalnetor.commons.debug;

import static com.jalnetor.commons.utils.MetricsUtils.pxToDip;

public class LayoutNames {
  public static String orientationName(int orientation) {
    return orientation == 1 ? "VERTICAL" : orientation == 0 ? "HORIZONTAL" : "" + orientation;
  }

  public static String gravityName(int gravity) {
    // The whole value is compared against single constants in order and the first match wins: 3
    // gives LEFT and 17 gives CENTER, but a combined value such as 51 (TOP | LEFT) falls back to
    // "51".
    return gravity == 8 ? "AXIS_CLIP" : gravity == 4 ? "AXIS_PULL_AFTER" : gravity == 2 ? "AXIS_PULL_BEFORE" :
        gravity == 1 ? "AXIS_SPECIFIED" : gravity == 0 ? "AXIS_X_SHIFT" : gravity == 4 ? "AXIS_Y_SHIFT" :
            gravity == 80 ? "BOTTOM" : gravity == 17 ? "CENTER" : gravity == 1 ? "CENTER_HORIZONTAL" :
                gravity == 16 ? "CENTER_VERTICAL" : gravity == 8 ? "CLIP_HORIZONTAL" : gravity == 128 ? "CLIP_VERTICAL" :
                    gravity == 16777216 ? "DISPLAY_CLIP_HORIZONTAL" : gravity == 268435456 ? "DISPLAY_CLIP_VERTICAL" :
                        gravity == 8388613 ? "END" : gravity == 119 ? "FILL" : gravity == 7 ? "FILL_HORIZONTAL" :
                            gravity == 112 ? "FILL_VERTICAL" : gravity == 7 ? "HORIZONTAL_GRAVITY_MASK" :
                                gravity == 3 ? "LEFT" : gravity == 0 ? "NO_GRAVITY" : gravity == 8388615 ? "RELATIVE_HORIZONTAL_GRAVITY_MASK" :
                                    gravity == 8388608 ? "RELATIVE_LAYOUT_DIRECTION" : gravity == 5 ? "RIGHT" :
                                        gravity == 8388611 ? "START" : gravity == 48 ? "TOP" :
                                            gravity == 112 ? "VERTICAL_GRAVITY_MASK" : "" + gravity;
  }

  public static String layoutSizeName(int size) {
    // -1 gives FILL_PARENT and -2 WRAP_CONTENT, and 0 gives "0px". Any other value, negatives
    // included, prints as pixels followed by its dip size from pxToDip.
    return size == -1 ? "FILL_PARENT" : size == -2 ? "WRAP_CONTENT" : size == -1 ? "MATCH_PARENT" :
        size == 0 ? "0px" : (size + "px (" + pxToDip(size) + "dip)");
  }
}
