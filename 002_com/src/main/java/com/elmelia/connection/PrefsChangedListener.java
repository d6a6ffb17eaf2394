package com.elmelia.connection;

import com.elmelia.rules.PrefsListener;

/**
 * Ignores preference changes for other accounts and forwards only matches.
 */
class PrefsChangedListener implements PrefsListener {
    final ConnectionEventRouter owner;

    PrefsChangedListener(ConnectionEventRouter owner) {
        this.owner = owner;
    }

    @Override
    public void onPrefsChanged(String email) {
        if (!owner.matchesAccount(email)) {
            return;
        }
        owner.manager.onPrefsChanged2();
    }
}
