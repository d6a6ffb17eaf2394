package com.elmelia.activity.messageactivity;

import android.view.View;

import com.jalnetor.commons.overflow.ToolbarItemListener;

/**
 * Forwards each toolbar action id to the fragment's toolbar handler. Releasing the MENU key does
 * not close its popup.
 */
class MessageFragmentCallback implements ToolbarItemListener {
    final MessageFragment fragment;

    MessageFragmentCallback(MessageFragment aFragment) {
        fragment = aFragment;
    }

    @Override
    public void onItemClick(int actionId, View clickedView) {
        fragment.onToolbarAction(actionId);
    }

    @Override
    public boolean isDismissOnMenuKey() {
        return false;
    }
}
