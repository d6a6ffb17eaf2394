/*
 * Re-evaluates the host's ad visibility whenever the network listener reports a change, the same
 * action NetworkStateCallback takes.
 */
package com.elmelia.activity.messageslist;

import com.jalnetor.commons.network.NetworkChangeListener;

class NetworkChangeCallback implements NetworkChangeListener {
    final MessagesHostActivity host;

    NetworkChangeCallback(MessagesHostActivity owner) {
        this.host = owner;
    }

    @Override
    public void onNetworkChanged() {
        this.host.updateAdsVisibility();
    }
}
