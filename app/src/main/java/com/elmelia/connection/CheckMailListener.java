/*
 * Forwards every check-mail event to the router's connection manager, without filtering by
 * account.
 */
package com.elmelia.connection;

import com.elmelia.service.CheckMailCallback;

class CheckMailListener implements CheckMailCallback {
    final ConnectionEventRouter owner;

    CheckMailListener(ConnectionEventRouter owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckMail() {
        owner.manager.onCheckMail();
    }
}
