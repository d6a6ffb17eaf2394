package com.elmelia.activity.messageslist;

class RefreshListener2 implements Refreshable {
    final MessageListFragment owner;

    RefreshListener2(MessageListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void refresh() {
        // A refresh here only hides the info bar and leaves the list data untouched.
        owner.hideInfoBar();
    }
}
