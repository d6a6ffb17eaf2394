/*
 * Unless locked, scrolls the list so row position sits at the top edge, then sets hasSyncFlag so
 * ScrollListener starts tracking position.
 */
package com.elmelia.activity.messageslist;

class ScrollRestoreRunnable implements Runnable {
    final MessagesListFragment owner;

    ScrollRestoreRunnable(MessagesListFragment fragment) {
        owner = fragment;
    }

    @Override
    public void run() {
        if (!owner.isLocked()) {
            owner.listView.setSelectionFromTop(owner.position, 0);
            owner.hasSyncFlag = true;
        }
    }
}
