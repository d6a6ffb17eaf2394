/*
 * Forwards every network-connected event to the router's connection manager, for any account.
 */
package com.elmelia.connection;

import com.jalnetor.commons.network.OnNetworkConnected;

class NetworkConnectedListener implements OnNetworkConnected {
    final ConnectionEventRouter owner;

    NetworkConnectedListener(ConnectionEventRouter owner) {
        this.owner = owner;
    }

    @Override
    public void onConnected() {
        owner.manager.onNetworkConnected();
    }
}
