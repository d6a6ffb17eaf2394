/*
 * Passes a preference-change event to the manager only when the event's email matches the router's
 * account.
 */
package com.elmelia.connection;

import com.elmelia.rules.PathListener;

class PrefsChangedListener implements PathListener {
    final ConnectionEventRouter owner;

    PrefsChangedListener(ConnectionEventRouter owner) {
        this.owner = owner;
    }

    @Override
    public void onPath(String email) {
        if (!owner.matchesAccount(email)) {
            return;
        }
        owner.manager.onPrefsChanged();
    }
}
