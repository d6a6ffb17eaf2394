/*
 * Refresh handler that only hides the fragment's info bar; no data is reloaded here.
 */
package com.elmelia.activity.messageslist;

class RefreshListener2 implements Refreshable {
    final MessagesListFragment owner;

    RefreshListener2(MessagesListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void refresh() {
        owner.hideInfoBar();
    }
}
