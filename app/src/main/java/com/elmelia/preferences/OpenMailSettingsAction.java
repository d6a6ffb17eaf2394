/*
 * Item callback that opens the preferences dialog through ViewHelpers with the activity's context.
 * The item argument is not read.
 */
package com.elmelia.preferences;

import com.elmelia.ViewHelpers;

class OpenMailSettingsAction implements ItemCallback {

    final GlobalPreferencesActivity activity;

    OpenMailSettingsAction(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(PreferenceItem i) {
        ViewHelpers.openPreferencesDialog(activity.getContext());
    }
}
