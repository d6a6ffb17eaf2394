/*
 * On click, shows a color picker with the default palette and passes a ComposeColorCallback to it,
 * which writes and saves the picked color.
 */
package com.elmelia.preferences;

import android.preference.Preference;

import com.jalnetor.editor.ColorPalette;
import com.elmelia.preferences.ColorPickerDialog;
import com.jalnetor.editor.SelectionModel;

class ComposeColorClickListener implements Preference.OnPreferenceClickListener {
    final GlobalPreferencesActivity activity;

    ComposeColorClickListener(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        ComposeColorCallback cc = new ComposeColorCallback(this);
        // A new SelectionModel is built on each click, so each dialog gets its own selection
        // state.
        SelectionModel m = new SelectionModel();
        ColorPickerDialog.show(activity.getContext(), ColorPalette.DEFAULT, m, cc);
        return true;
    }
}
