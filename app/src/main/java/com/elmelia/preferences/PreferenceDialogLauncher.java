/*
 * Editor that shows a choice dialog over the given keys and titles with the current value marked.
 * It routes the pick through the activity's createFolderListener to the callback.
 */
package com.elmelia.preferences;

import java.util.List;

class PreferenceDialogLauncher implements PreferenceEditor {

    final GlobalPreferencesActivity activity;
    private final List keys;
    private final List titles;

    PreferenceDialogLauncher(GlobalPreferencesActivity activity, List keys, List titles) {
        this.activity = activity;
        this.keys = keys;
        this.titles = titles;
    }

    @Override
    public void edit(final String key, String dialogTitle, Object currentValue, ValueConsumer callback) {
        PreferenceDialogs.showChoiceDialog(this.activity.getContext(), key, keys, titles, currentValue, this.activity.createFolderListener(callback));
    }
}
