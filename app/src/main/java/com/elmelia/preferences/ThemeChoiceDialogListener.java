/*
 * Handles a tap in a single-choice list by applying the tapped item as the language, closing the
 * dialog and showing a "setting changed" message when the choice differs from the preselected one.
 */
package com.elmelia.preferences;

import android.content.DialogInterface;

import com.jalnetor.commons.utils.Dialogs;
import com.elmelia.Strings;

class ThemeChoiceDialogListener implements DialogInterface.OnClickListener {
    private final String[] items;
    final GlobalPreferencesActivity activity;
    private final int index;

    ThemeChoiceDialogListener(GlobalPreferencesActivity activity, String[] items, int index) {
        this.activity = activity;
        this.items = items;
        this.index = index;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // setLanguage runs even when the tapped item is the one already selected.
        activity.setLanguage(items[which]);
        dialog.dismiss();
        // index is the preselected position. With index 2, tapping item 2 just closes the dialog,
        // while tapping item 0 applies items[0] and also shows the message.
        if (index == which) {
            return;
        }
        Dialogs.showMessage(activity.getContext(), Strings.settingChanged());
    }
}
