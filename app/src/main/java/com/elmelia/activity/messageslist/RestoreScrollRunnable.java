/*
 * Scrolls the list so that listPosition sits at the top, then sets isSearching; it does nothing
 * once the fragment is destroyed.
 */
package com.elmelia.activity.messageslist;

class RestoreScrollRunnable implements Runnable {
    final MessageListFragment owner;

    RestoreScrollRunnable(MessageListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if(owner.isDestroyed()){
            return;
        }
        owner.messagesList.setSelectionFromTop(owner.listPosition, 0);
        owner.isSearching = true;
    }
}
