/*
 * Connects an action bar mode to MessageComposeActivity: creating the mode stores it in the
 * activity's actionBar field and fills the menu, item clicks go to the activity's option handler,
 * and destroying the mode clears the field.
 */
package com.elmelia.activity.messagecompose;

import android.view.Menu;
import android.view.MenuItem;

import com.jalnetor.commons.actionbar.ActionBarCallback;
import com.jalnetor.commons.actionbar.ActionBarMode;

class ActionModeCallback implements ActionBarCallback {
	final MessageComposeActivity owner;

	ActionModeCallback(MessageComposeActivity owner) {
		this.owner = owner;
	}

	@Override
	public boolean onCreateActionMode(ActionBarMode mode, Menu menu) {
		owner.actionBar = mode;
		owner.addMenuItems(menu);
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionBarMode mode, Menu menu) {
		// Returns false and leaves the menu as it was built in onCreateActionMode.
		return false;
	}

	@Override
	public boolean onActionItemClicked(ActionBarMode mode, MenuItem item) {
		return owner.onOptionsItemSelected(item);
	}

	@Override
	public void onDestroyActionMode(ActionBarMode mode) {
		// Clearing the field leaves the activity holding no reference to a finished mode.
		owner.actionBar = null;
	}
}
