/*
 * Click handler that starts the quick response list screen from the activity's context. It does
 * not read the clicked item.
 */
package com.elmelia.preferences;

import com.elmelia.templates.QuickResponseListActivity;

class QuickResponsesAction implements ItemCallback {

    final GlobalPreferencesActivity activity;
    QuickResponsesAction(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(PreferenceItem preference) {
        QuickResponseListActivity.start(this.activity.getContext());
    }
}
