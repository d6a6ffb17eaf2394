/*
 * Drives a support action mode from a selection count: a non-zero count starts the mode titled
 * with that count, later counts retitle it, and zero finishes it. Subclasses fill the menu, handle
 * clicks and hear when the mode ends, which also resets the tracked mode to Normal.
 */
package com.jalnetor.ui;

import com.jalnetor.activity.MyActivity;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

public abstract class ActionModeController {

	private enum Mode {
		Normal, Action
	}

	private MyActivity activity;
	private Mode mode = Mode.Normal;
	private ActionMode actionMode;

	private ActionModeController self() {
		return this;
	}

	public ActionModeController(MyActivity activity) {
		this.activity = activity;
	}

	/**
	 * For example, 0 then 3 starts the mode titled "3", then 5 only retitles it, then 0 finishes
	 * it.
	 */
	public void showCount(int nSelected) {
		Mode mode = nSelected == 0 ? Mode.Normal : Mode.Action;
		String title = new StringBuilder().append(nSelected).toString();
		if (mode != this.mode)
			applyMode(mode, title);
		else {
			ActionModes.setTitle(actionMode, title);
		}
	}

	public void finish() {
		ActionModes.finish(actionMode);
	}

	protected abstract void onCreateMenu(Menu menu);

	protected abstract void onModeDestroyed();

	// true if needs to be eaten
	protected abstract boolean onMenuItemClicked(MenuItem item);

	private void applyMode(Mode mode, final String title) {
		this.mode = mode;
		if (mode == Mode.Action)
			ActionModes.start(activity, new ActionMode.Callback() {

				@Override
				public boolean onCreateActionMode(final ActionMode mode, Menu menu) {
					// The mode reference is set only here, so setTitle and finish before this
					// point do nothing.
					actionMode = mode;
					mode.setTitle(title);
					self().onCreateMenu(menu);
					return true;
				}

				@Override
				public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
					return false;
				}

				@Override
				public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
					// Once the activity reports it is finalized, clicks are consumed without
					// reaching the subclass.
					return activity.isFinalized() ? true : self().onMenuItemClicked(item);
				}

				@Override
				public void onDestroyActionMode(ActionMode mode) {
					ActionModeController.this.mode = Mode.Normal;
					self().onModeDestroyed();
				}
			});
		else {
			ActionModes.finish(actionMode);
		}
	}

}
