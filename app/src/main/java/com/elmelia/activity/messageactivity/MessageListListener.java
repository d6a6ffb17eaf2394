/*
 * Receives the selected uids and hands them to the fragment by posting a MessageListRefresher,
 * instead of acting inside the callback.
 */
package com.elmelia.activity.messageactivity;

import com.elmelia.activity.messageslist.callbacks.SelectedItemsListener;

import java.util.List;

class MessageListListener implements SelectedItemsListener {
    final MessageFragment fragment;

    MessageListListener(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemsSelected(List<String> selectedUids) {
        fragment.post(new MessageListRefresher(this, selectedUids));
    }
}
