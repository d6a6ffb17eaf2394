/*
 * Forwards every network-disconnected event to the router's connection manager, for any account.
 */
package com.elmelia.connection;

import com.jalnetor.commons.network.OnNetworkDisconnected;

class NetworkDisconnectedListener implements OnNetworkDisconnected {
    final ConnectionEventRouter owner;

    NetworkDisconnectedListener(ConnectionEventRouter owner) {
        this.owner = owner;
    }

    @Override
    public void onDisconnected() {
        owner.manager.onNetworkDisconnected();
    }
}
