/*
 * Turns a refresh request for the router's account into a manager refresh call; requests for other
 * accounts are ignored.
 */
package com.elmelia.connection;

import com.jalnetor.commons.Defaults;
import com.elmelia.TextCallback;

class RefreshRequestListener implements TextCallback {
    final ConnectionEventRouter owner;

    RefreshRequestListener(ConnectionEventRouter owner) {
        this.owner = owner;
    }

    @Override
    public void onText(String email) {
        if (!owner.matchesAccount(email)) {
            return;
        }

        owner.manager.onRefresh(Defaults.EMPTY_RUNNABLE);
    }
}
