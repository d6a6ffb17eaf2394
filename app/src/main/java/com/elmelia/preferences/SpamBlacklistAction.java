/*
 * Click handler that starts the spam blacklist screen with the activity's context. It does not
 * read the clicked item.
 */
package com.elmelia.preferences;

import com.elmelia.spam.SpamBlacklistActivity;

class SpamBlacklistAction implements ItemCallback {

    final GlobalPreferencesActivity activity;
    SpamBlacklistAction(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(PreferenceItem preference) {
        SpamBlacklistActivity.start(this.activity.getContext());
    }
}
