/*
 * Connects the action-mode lifecycle to the message list fragment. On creation it stores the
 * handle on the fragment and lets the fragment's actions handler fill the menu, item clicks go to
 * that same handler, and ending the mode reloads the list.
 */
package com.elmelia.activity.messageslist;

import android.view.Menu;
import android.view.MenuItem;

import com.jalnetor.commons.actionbar.ActionModeHandle;
import com.jalnetor.commons.actionbar.ActionModeHandleCallback;

class ActionModeCallback implements ActionModeHandleCallback {
    final MessageListFragment owner;

    ActionModeCallback(MessageListFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onCreateActionMode(ActionModeHandle impl, Menu menu) {
        owner.actionBarHandle = impl;
        owner.actionsHandler.onCreateMenu(menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionModeHandle impl, Menu menu) {
        // Returning false tells the action mode that nothing in the menu was updated here.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionModeHandle impl, MenuItem item) {
        return owner.actionsHandler.onMenuItemClick(item);
    }

    @Override
    public void onDestroyActionMode(ActionModeHandle impl) {
        owner.reloadList();
    }
}
