/*
 * Routes an account-started event to the connection manager, but only when the event's email
 * matches the router's account.
 */
package com.elmelia.connection;

import com.elmelia.TextListener;

class AccountStartedListener implements TextListener {
    final ConnectionEventRouter owner;

    AccountStartedListener(ConnectionEventRouter owner) {
        this.owner = owner;
    }

    @Override
    public void onText(String email) {
        if (!owner.matchesAccount(email)) {
            return;
        }

        owner.manager.onAccountStarted();
    }
}
