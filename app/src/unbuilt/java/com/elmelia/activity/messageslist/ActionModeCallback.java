/*
 * Connects the selection action mode to the fragment. Creation is forwarded and accepted, and
 * onPrepareActionMode reports no menu change. Item clicks go to the menu handler unless the
 * fragment is locked, and closing the mode requests a reload.
 */
package com.elmelia.activity.messageslist;

import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

class ActionModeCallback implements ActionMode.Callback {
    final MessagesListFragment owner;

    ActionModeCallback(MessagesListFragment fragment) {
        owner = fragment;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        owner.onActionModeCreated(mode, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // While locked, true reports the click handled without acting on it.
        return owner.isLocked() ? true : owner.menuHandler.onItemSelected(item);
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        owner.requestReload();
    }
}
