/*
 * Reads the minWidth attribute inside the theme's actionButtonStyle through ThemeUtils and returns
 * it as a float dimension.
 */
package com.elmelia.theme;

import android.content.res.Resources;

import com.jalnetor.R;
import com.jalnetor.commons.utils.ThemeUtils;

public class ActionBarMetrics {

    public static float getActionButtonMinWidth(Resources.Theme theme) {
        return ThemeUtils.getDimensionOrDefault(theme, R.attr.actionButtonStyle, android.R.attr.minWidth);
    }
}
