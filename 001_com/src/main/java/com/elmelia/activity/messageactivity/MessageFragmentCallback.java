package com.elmelia.activity.messageactivity;

import com.jalnetor.commons.menu.MenuCallback;

/**
 * Forwards each menu action id to the fragment's toolbar handler. Items are never shown as
 * selected.
 */
class MessageFragmentCallback implements MenuCallback {
    final MessageFragment fragment;

    MessageFragmentCallback(MessageFragment aFragment) {
        fragment = aFragment;
    }

    @Override
    public void onItem(int actionId) {
        fragment.onToolbarAction(actionId);
    }

    @Override
    public boolean isSelectable() {
        return false;
    }
}
