/*
 * Posted by DataChangeListener; reaches the adapter through owner.owner and runs its
 * notifyDataSetChanged.
 */
package com.elmelia.activity.messageslist;

class NotifyRunnable implements Runnable {
    final DataChangeListener owner;

    NotifyRunnable(DataChangeListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.owner.notifyDataSetChanged();
    }
}
