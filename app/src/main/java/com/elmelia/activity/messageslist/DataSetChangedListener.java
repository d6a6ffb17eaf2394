/*
 * Forwards data-change notices to the fragment's adapter so the list redraws; nothing happens
 * while the adapter is still null.
 */
package com.elmelia.activity.messageslist;

class DataSetChangedListener implements DataChangeListener {
    final MessageListFragment owner;

    DataSetChangedListener(MessageListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onDataChanged() {
        if (owner.messagesAdapter != null) {
            owner.messagesAdapter.notifyDataSetChanged();
        }
    }
}
