/*
 * Click handler that shows the color picker in default mode with a newly built options object. The
 * picked color goes to ComposeColorListener, which stores it as the compose default.
 */
package com.elmelia.preferences;

import com.jalnetor.editor.ColorCallback;
import com.jalnetor.editor.ColorPicker;
import com.jalnetor.editor.ColorPickerMode;
import com.jalnetor.editor.ColorPickerOptions;

class ComposeColorPickerAction implements ItemCallback {

    final GlobalPreferencesActivity activity;
    ComposeColorPickerAction(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(PreferenceItem preference) {
        ColorCallback callback = new ComposeColorListener(this);
        ColorPickerOptions data = new ColorPickerOptions();
        ColorPicker.show(this.activity.getContext(), ColorPickerMode.DEFAULT, data, callback);
    }
}
