/*
 * Adapts ListChangeListener to the fragment: whenever the list changes, the fragment updates its
 * navigation buttons through updateNavButtons.
 */
package com.elmelia.activity.messageactivity;

import com.elmelia.activity.messageslist.ListChangeListener;

class MessageListListener2 implements ListChangeListener {
    final MessageFragment fragment;

    MessageListListener2(MessageFragment aFragment) {
        fragment = aFragment;
    }

    @Override
    public void onListChanged() {
        fragment.updateNavButtons();
    }
}
