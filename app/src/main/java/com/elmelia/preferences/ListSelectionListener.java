/*
 * Handles a tap in the language list. It sets on the activity the language named at the tapped
 * index, closes the dialog, and then may restart the app.
 */
package com.elmelia.preferences;

import android.content.DialogInterface;

import com.elmelia.codecs.CommonHelper;

class ListSelectionListener implements DialogInterface.OnClickListener {

    final GlobalPreferencesActivity activity;
    private final String[] items;
    private final int selectedIndex;

    /**
     * Example: with lastSelection 2, a tap on 2 stores the same language again and skips the
     * restart, while a tap on 0 restarts.
     */
    ListSelectionListener(GlobalPreferencesActivity activity, String[] items, int lastSelection) {
        this.activity = activity;
        this.items = items;
        this.selectedIndex = lastSelection;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        String language = items[item];
        activity.setLanguage(language);
        dialog.dismiss();

        // Restart only when a different language was picked
        if (selectedIndex != item) {
            CommonHelper.restartApp();
        }
    }
}
