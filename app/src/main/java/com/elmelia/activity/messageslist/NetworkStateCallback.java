/*
 * Re-evaluates the host's ad visibility on each network state change, the same action
 * NetworkChangeCallback takes.
 */
package com.elmelia.activity.messageslist;

import com.jalnetor.commons.network.NetworkStateListener;

class NetworkStateCallback implements NetworkStateListener {
    final MessagesHostActivity host;

    NetworkStateCallback(MessagesHostActivity owner) {
        this.host = owner;
    }

    @Override
    public void onNetworkStateChanged() {
        this.host.updateAdsVisibility();
    }
}
