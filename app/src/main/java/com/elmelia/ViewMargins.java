/*
 * Sets a view's elevation through AppHelper, to 8 dp for the large variant and 2 dp for the small
 * one, each converted to pixels.
 */
package com.elmelia;

import android.view.View;

import com.jalnetor.commons.utils.DimensionUtils;
import com.elmelia.helpers.AppHelper;

public class ViewMargins {
    public static void setLargeMargin(View v) {
        AppHelper.setElevation(v, (float) DimensionUtils.dipToPx(8));
    }

    public static void setSmallMargin(View v) {
        AppHelper.setElevation(v, (float) DimensionUtils.dipToPx(2));
    }
}
