/*
 * Receives the color picked in the dialog opened by ComposeColorClickListener and stores it as the
 * compose default color.
 */
package com.elmelia.preferences;

import com.jalnetor.editor.ColorPickListener;

class ComposeColorCallback implements ColorPickListener {
    final ComposeColorClickListener parent;

    ComposeColorCallback(ComposeColorClickListener a) {
        this.parent = a;
    }

    @Override
    public void onColorPicked(Integer color) {
        // No selection and opaque black both mean "no custom color" (-1)
        if (color == null) {
            parent.activity.preferences.composeDefaultColor = -1;
        } else if (color.intValue() == -16777216) {
            parent.activity.preferences.composeDefaultColor = -1;
        } else {
            // Any other color is stored unchanged.
            parent.activity.preferences.composeDefaultColor = color;
        }
        // Saving follows every branch, so a cleared choice is persisted just like a picked one.
        parent.activity.preferences.save();
    }
}
