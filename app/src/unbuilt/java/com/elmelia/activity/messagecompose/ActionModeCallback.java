/*
 * Links a support action mode to the compose activity; the activity's actionMode field is set
 * while the mode is alive and cleared when it ends.
 */
package com.elmelia.activity.messagecompose;

import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

class ActionModeCallback implements ActionMode.Callback {
	final MessageComposeActivity activity;

	ActionModeCallback(MessageComposeActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		activity.actionMode = mode;
	    // The menu is filled once, at creation; returning true lets the mode start.
	    activity.populateMenu( menu );
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Returning false tells the framework the menu was not changed.
		return false;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		// Item clicks go to the activity's normal options handler.
		return activity.onOptionsItemSelected( item );
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		activity.actionMode = null;
	}
}
