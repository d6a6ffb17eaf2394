/*
 * Applies a stay-connected change to its ConnectionState only when the event's email equals that
 * state's host, and ignores events for other hosts.
 */
package com.elmelia.service;

import com.elmelia.connection.ConnectionStateSetter;

class StayConnectedListener implements ConnectionStateSetter {
    final ConnectionState owner;

    StayConnectedListener(ConnectionState owner) {
        this.owner = owner;
    }

    @Override
    public void setState(String email, boolean stayConnected) {
        if (owner.matchesHost(email)) {
            owner.setStayConnected(stayConnected);
        }
    }
}
