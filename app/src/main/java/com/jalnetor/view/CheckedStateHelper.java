/*
 * Holds a checked flag for a view and merges state_checked into its drawable states; the owning
 * view supplies mergeStates and must reserve one extra slot in the array it passes in.
 */
package com.jalnetor.view;

import android.view.View;

public abstract class CheckedStateHelper {
	private boolean checked;
	private View view;
	private static final int[] CHECKED_STATE = { android.R.attr.state_checked };

	protected abstract void mergeStates(int[] baseState, int[] additionalState);

	public CheckedStateHelper(View view) {
		this.view = view;
	}

	public void setChecked(boolean checked) {
		// Refreshes only on an actual change, which makes the view call onCreateDrawableState
		// again.
		if (this.checked != checked) {
			this.checked = checked;
			view.refreshDrawableState();
		}
	}

	public boolean isChecked() {
		return checked;
	}

	public int[] onCreateDrawableState(int[] stateList) {
		if (isChecked())
			mergeStates(stateList, CHECKED_STATE);
		return stateList;
	}

	// Flips the state and refreshes the drawable state
	public void toggle() {
		setChecked(!checked);
	}
}
