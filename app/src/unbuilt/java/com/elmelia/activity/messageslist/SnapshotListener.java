/*
 * Forwards snapshot change notices to the controller only while its closed flag is false, so a
 * closed controller gets no more updates.
 */
package com.elmelia.activity.messageslist;

class SnapshotListener implements SnapshotObserver {
    final MessageListController controller;

    SnapshotListener(MessageListController controller) {
        this.controller = controller;
    }

    @Override
    public void onChanged() {
        if (!this.controller.closed) {
            this.controller.onSnapshotChanged();
        }
    }
}
