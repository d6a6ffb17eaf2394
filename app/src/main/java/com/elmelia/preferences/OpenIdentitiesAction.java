/*
 * Click handler that starts the identities list screen with the activity's context. It does not
 * read the clicked item.
 */
package com.elmelia.preferences;

import com.elmelia.activity.account.IdentitiesListActivity;

class OpenIdentitiesAction implements ItemCallback {

    final GlobalPreferencesActivity activity;
    OpenIdentitiesAction(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(PreferenceItem preference) {
        IdentitiesListActivity.start(this.activity.getContext());
    }
}
