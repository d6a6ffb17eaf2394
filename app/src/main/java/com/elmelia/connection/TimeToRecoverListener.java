/*
 * Passes a time-to-recover event to the manager only when the email matches the router's account.
 */
package com.elmelia.connection;

import com.elmelia.ValueCallback;

class TimeToRecoverListener implements ValueCallback {
    final ConnectionEventRouter owner;

    TimeToRecoverListener(ConnectionEventRouter owner) {
        this.owner = owner;
    }

    @Override
    public void onValue(String email) {
        if (!owner.matchesAccount(email)) {
            return;
        }

        owner.manager.onTimeToRecover();
    }
}
