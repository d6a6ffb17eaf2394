package com.elmelia.activity.messageactivity;

import com.jalnetor.commons.menu.MenuListener;

/**
 * Forwards each menu action id to the fragment's toolbar handler. Items are never shown as
 * selected.
 */
class MessageFragmentCallback implements MenuListener {
    final MessageFragment fragment;

    MessageFragmentCallback(MessageFragment aFragment) {
        fragment = aFragment;
    }

    @Override
    public void onItemSelected(int actionId) {
        fragment.onToolbarAction(actionId);
    }

    @Override
    public boolean isCheckable() {
        return false;
    }
}
