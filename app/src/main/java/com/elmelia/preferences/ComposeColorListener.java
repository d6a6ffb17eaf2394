/*
 * Receives the result of the editor's color picker and stores it as the default compose color in
 * the activity's prefs.
 */
package com.elmelia.preferences;

import android.graphics.Color;

class ComposeColorListener implements com.jalnetor.editor.ColorCallback {

    final ComposeColorPickerAction action;
    ComposeColorListener(ComposeColorPickerAction action) {
        this.action = action;
    }

    @Override
    public void apply(Integer color) {
        // No color and black both reset to the default (-1)
        if (color == null) {
            action.activity.prefs.composeDefaultColor = -1;
        } else if (color == Color.BLACK) {
            action.activity.prefs.composeDefaultColor = -1;
        } else {
            action.activity.prefs.composeDefaultColor = color;
        }

        // The save runs on every branch, so a reset to -1 is persisted too.
        action.activity.prefs.save();
    }
}
