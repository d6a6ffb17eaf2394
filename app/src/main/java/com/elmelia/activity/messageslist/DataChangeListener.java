/*
 * Turns each data change into a NotifyRunnable posted through the adapter's postToUi, so
 * notifyDataSetChanged runs from the posted task.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.DataObserver;

class DataChangeListener implements DataObserver {
    final MessagesAdapter owner;

    DataChangeListener(MessagesAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onDataChanged() {
        this.owner.postToUi(new NotifyRunnable(this));
    }
}
